// Stand-in for the document-server client library: an in-process server built from the ini.
package de.serac.bluelineimpl;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IDocument;
import com.sytavia.blueline.IDocumentID;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.IInformationObject;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.ISystem;
import com.sytavia.blueline.IUser;
import com.sytavia.blueline.MetaDataException;
import com.sytavia.blueline.metaDataComponents.IWFProcess;
import com.sytavia.blueline.security.ISecurityManager;
import com.sytavia.blueline.security.ISecurityObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the systems, users, units, roles, documents, processes and rights of the ini sections
 * of the same names, and answers the rights questions itself. Sessions and documents are
 * matched by id, so objects from another instance built from the same ini work here too.
 */
class LocalDocumentServer implements IDocumentServer, ISecurityManager {

    private final Map<String, SystemImpl> systems = new LinkedHashMap<String, SystemImpl>();
    private final Map<String, UserImpl> users = new LinkedHashMap<String, UserImpl>();
    // units and roles alike: id -> member user ids
    private final Map<String, String> groups = new LinkedHashMap<String, String>();
    private final Map<String, DocumentImpl> documents = new LinkedHashMap<String, DocumentImpl>();
    private final Map<String, ProcessImpl> processes = new LinkedHashMap<String, ProcessImpl>();
    // "holder.class.object" -> granted right numbers
    private final Map<String, String> rights = new LinkedHashMap<String, String>();

    LocalDocumentServer(IniProperties props) {
        for (Map.Entry<String, String> e : props.section("systems").entrySet()) {
            systems.put(e.getKey(), new SystemImpl(e.getKey(), e.getValue()));
        }
        for (Map.Entry<String, String> e : props.section("users").entrySet()) {
            String[] f = e.getValue().split(",", 4);
            users.put(e.getKey(), new UserImpl(e.getKey(), f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim()));
        }
        groups.putAll(props.section("units"));
        groups.putAll(props.section("roles"));
        for (Map.Entry<String, String> e : props.section("documents").entrySet()) {
            String[] f = e.getValue().split(",", -1);
            documents.put(e.getKey(), new DocumentImpl(e.getKey(), Integer.parseInt(f[0].trim()), f.length > 1 ? f[1].trim() : ""));
        }
        for (Map.Entry<String, String> e : props.section("processes").entrySet()) {
            String id = e.getKey().substring(0, e.getKey().lastIndexOf('.'));
            ProcessImpl process = processes.get(id);
            if (process == null) {
                process = new ProcessImpl(id);
                processes.put(id, process);
            }
            if (e.getKey().endsWith(".name")) {
                process.nameRule = e.getValue();
            } else {
                process.typeRule = e.getValue();
            }
        }
        rights.putAll(props.section("rights"));
    }

    /** Comma separated, trimmed, empty parts dropped. */
    private static List<String> split(String value) {
        List<String> parts = new ArrayList<String>();
        for (String part : value.split(",")) {
            if (part.trim().length() > 0) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /** The user of a session of this server's users, else null. */
    private UserImpl userOf(ISession session) {
        return session == null ? null : users.get(session.getUser().getId());
    }

    private void checkSession(ISession session) throws BlueLineException {
        if (userOf(session) == null) {
            throw new BlueLineException("Invalid session");
        }
    }

    public ISession login(ISystem system, String user, String password) throws BlueLineException {
        SystemImpl own = system == null ? null : systems.get(system.getId());
        if (own == null) {
            throw new BlueLineException("Unknown system");
        }
        for (UserImpl u : users.values()) {
            if (u.login.equals(user)) {
                if (!u.password.equals(password)) {
                    break;
                }
                return new SessionImpl(own, u);
            }
        }
        throw new BlueLineException("Login failed for user " + user);
    }

    public ISystem[] getSystems() {
        return systems.values().toArray(new ISystem[systems.size()]);
    }

    public ISystem getSystem(String name) {
        for (SystemImpl s : systems.values()) {
            if (s.name.equals(name) || s.id.equals(name)) {
                return s;
            }
        }
        return null;
    }

    public IUser getUser(ISession session, String id) {
        return userOf(session) == null ? null : users.get(id);
    }

    public IDocument getDocument4ID(IDocumentID id, ISession session) throws BlueLineException {
        checkSession(session);
        return documents.get(id.getID());
    }

    public IDocument getDocumentNullVersion(IDocument document, ISession session) throws BlueLineException {
        checkSession(session);
        DocumentImpl own = documents.get(document.getDocumentID().getID());
        if (own == null) {
            throw new BlueLineException("Unknown document");
        }
        return documents.get(own.nullVersion);
    }

    public IInformationObject getInformationObjectByID(String id, ISession session) throws BlueLineException {
        checkSession(session);
        DocumentImpl own = documents.get(id);
        if (own == null) {
            throw new BlueLineException("Unknown information object " + id);
        }
        return own;
    }

    public ISecurityManager getSecurityManager() {
        return this;
    }

    public IWFProcess[] getWFProcesses(ISession session) throws MetaDataException {
        if (userOf(session) == null) {
            throw new MetaDataException("Invalid session");
        }
        return processes.values().toArray(new IWFProcess[processes.size()]);
    }

    /** Rights granted to the user itself or to a unit or role that has the user as member. */
    public boolean hasRight(ISession session, ISecurityObject object, long right) {
        UserImpl user = userOf(session);
        if (user == null) {
            return false;
        }
        String target = "." + object.getSecurityObjectClassName() + "." + object.getSecurityObjectID();
        if (granted(user.id + target, right)) {
            return true;
        }
        for (Map.Entry<String, String> group : groups.entrySet()) {
            if (split(group.getValue()).contains(user.id) && granted(group.getKey() + target, right)) {
                return true;
            }
        }
        return false;
    }

    private boolean granted(String key, long right) {
        String numbers = rights.get(key);
        return numbers != null && split(numbers).contains(String.valueOf(right));
    }

    private static class SystemImpl implements ISystem {
        final String id;
        final String name;

        SystemImpl(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }
    }

    private static class UserImpl implements IUser {
        final String id;
        final String login;
        final String password;
        final String guid;
        final String lastName;

        UserImpl(String id, String login, String password, String guid, String lastName) {
            this.id = id;
            this.login = login;
            this.password = password;
            this.guid = guid;
            this.lastName = lastName;
        }

        public String getID() {
            return id;
        }

        public String getId() {
            return id;
        }

        public String getLogin() {
            return login;
        }

        public String getLastName() {
            return lastName;
        }

        public String getGUID() {
            return guid;
        }
    }

    private static class SessionImpl implements ISession {
        private final ISystem system;
        private final IUser user;

        SessionImpl(ISystem system, IUser user) {
            this.system = system;
            this.user = user;
        }

        public boolean isValid() {
            return true;
        }

        public IUser getUser() {
            return user;
        }

        public ISystem getSystem() {
            return system;
        }
    }

    /** A document or folder; it is both the IDocument and the IInformationObject. */
    private static class DocumentImpl implements IDocument, IInformationObject {
        final IDocumentID id;
        final int type;
        final String nullVersion;

        DocumentImpl(String id, int type, String nullVersion) {
            this.id = new DocumentIdImpl(id);
            this.type = type;
            this.nullVersion = nullVersion;
        }

        public IDocumentID getDocumentID() {
            return id;
        }

        public int getType() {
            return type;
        }
    }

    private static class ProcessImpl implements IWFProcess {
        final String id;
        String nameRule = "";
        String typeRule = "";

        ProcessImpl(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getDisplayNameRule() {
            return nameRule;
        }

        public String getDisplayTypeRule() {
            return typeRule;
        }
    }
}
