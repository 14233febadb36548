// Stand-in for the document-server client library: an in-process server built from the ini.
package de.serac.bluelineimpl;

import com.sytavia.blueline.BlueLineException;
import com.sytavia.blueline.IDocument;
import com.sytavia.blueline.IDocumentID;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.IInformationObject;
import com.sytavia.blueline.IRole;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.ISystem;
import com.sytavia.blueline.IUnit;
import com.sytavia.blueline.IUser;
import com.sytavia.blueline.MetaDataException;
import com.sytavia.blueline.metaDataComponents.IWFProcess;
import com.sytavia.blueline.security.ISecurityManager;
import com.sytavia.blueline.security.ISecurityObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the systems, users, units, roles, documents, processes and rights of the ini sections
 * of the same names. Sessions and documents are matched by id, so objects from another
 * instance built from the same ini work here too.
 */
class LocalDocumentServer implements IDocumentServer {

    private final Map<String, SystemImpl> systems = new LinkedHashMap<String, SystemImpl>();
    private final Map<String, UserImpl> users = new LinkedHashMap<String, UserImpl>();
    private final Map<String, GroupImpl> groups = new LinkedHashMap<String, GroupImpl>();
    private final Map<String, DocumentImpl> documents = new LinkedHashMap<String, DocumentImpl>();
    private final Map<String, ProcessImpl> processes = new LinkedHashMap<String, ProcessImpl>();
    // "holder.class.object" -> granted right numbers
    private final Map<String, Set<Long>> rights = new LinkedHashMap<String, Set<Long>>();
    private final ISecurityManager securityManager = new RightsManager();

    LocalDocumentServer(IniProperties props) throws BlueLineException {
        for (Map.Entry<String, String> e : props.section("systems").entrySet()) {
            systems.put(e.getKey(), new SystemImpl(e.getKey(), e.getValue()));
        }
        if (systems.isEmpty()) {
            throw new BlueLineException("The ini file defines no [systems]");
        }
        for (Map.Entry<String, String> e : props.section("users").entrySet()) {
            String[] f = e.getValue().split(",", 4);
            if (f.length < 4) {
                throw new BlueLineException("[users] " + e.getKey() + ": expected login,password,GUID,last name");
            }
            users.put(e.getKey(), new UserImpl(e.getKey(), f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim()));
        }
        readGroups(props, "units", true);
        readGroups(props, "roles", false);
        readDocuments(props);
        readProcesses(props);
        readRights(props);
    }

    private void readGroups(IniProperties props, String section, boolean unit) throws BlueLineException {
        for (Map.Entry<String, String> e : props.section(section).entrySet()) {
            List<IUser> members = new ArrayList<IUser>();
            for (String id : split(e.getValue())) {
                UserImpl user = users.get(id);
                if (user == null) {
                    throw new BlueLineException("[" + section + "] " + e.getKey() + ": unknown user " + id);
                }
                members.add(user);
            }
            IUser[] array = members.toArray(new IUser[members.size()]);
            groups.put(e.getKey(), unit ? new UnitImpl(e.getKey(), array) : new RoleImpl(e.getKey(), array));
        }
    }

    private void readDocuments(IniProperties props) throws BlueLineException {
        Map<String, String> section = props.section("documents");
        for (Map.Entry<String, String> e : section.entrySet()) {
            String[] f = e.getValue().split(",", -1);
            int type;
            try {
                type = Integer.parseInt(f[0].trim());
            } catch (NumberFormatException ex) {
                throw new BlueLineException("[documents] " + e.getKey() + ": bad type " + f[0]);
            }
            String nullVersion = f.length > 1 ? f[1].trim() : "";
            if (nullVersion.length() > 0 && !section.containsKey(nullVersion)) {
                throw new BlueLineException("[documents] " + e.getKey() + ": unknown null version " + nullVersion);
            }
            documents.put(e.getKey(), new DocumentImpl(e.getKey(), type, nullVersion));
        }
    }

    private void readProcesses(IniProperties props) throws BlueLineException {
        for (Map.Entry<String, String> e : props.section("processes").entrySet()) {
            int dot = e.getKey().lastIndexOf('.');
            String id = dot > 0 ? e.getKey().substring(0, dot) : "";
            String part = e.getKey().substring(dot + 1);
            if (id.length() == 0 || !(part.equals("name") || part.equals("type"))) {
                throw new BlueLineException("[processes] " + e.getKey() + ": expected <id>.name or <id>.type");
            }
            ProcessImpl process = processes.get(id);
            if (process == null) {
                process = new ProcessImpl(id);
                processes.put(id, process);
            }
            if (part.equals("name")) {
                process.nameRule = e.getValue();
            } else {
                process.typeRule = e.getValue();
            }
        }
    }

    private void readRights(IniProperties props) throws BlueLineException {
        for (Map.Entry<String, String> e : props.section("rights").entrySet()) {
            String key = e.getKey();
            int first = key.indexOf('.');
            int second = first < 0 ? -1 : key.indexOf('.', first + 1);
            if (first <= 0 || second <= first + 1 || second == key.length() - 1) {
                throw new BlueLineException("[rights] " + key + ": expected <holder>.<class>.<object>");
            }
            String holder = key.substring(0, first);
            if (!users.containsKey(holder) && !groups.containsKey(holder)) {
                throw new BlueLineException("[rights] " + key + ": unknown user, unit or role " + holder);
            }
            Set<Long> numbers = new HashSet<Long>();
            for (String n : split(e.getValue())) {
                try {
                    numbers.add(Long.valueOf(n));
                } catch (NumberFormatException ex) {
                    throw new BlueLineException("[rights] " + key + ": bad right number " + n);
                }
            }
            rights.put(key, numbers);
        }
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

    /** The user of a session that belongs to a system and user of this server, else null. */
    private UserImpl userOf(ISession session) {
        if (session == null || !session.isValid() || session.getSystem() == null || session.getUser() == null) {
            return null;
        }
        if (!systems.containsKey(session.getSystem().getId())) {
            return null;
        }
        return users.get(session.getUser().getId());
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
        if (userOf(session) == null || id == null) {
            return null;
        }
        return users.get(id);
    }

    public IDocument getDocument4ID(IDocumentID id, ISession session) throws BlueLineException {
        checkSession(session);
        if (id == null || id.getID() == null) {
            throw new BlueLineException("No document id");
        }
        return documents.get(id.getID());
    }

    public IDocument getDocumentNullVersion(IDocument document, ISession session) throws BlueLineException {
        checkSession(session);
        IDocumentID id = document == null ? null : document.getDocumentID();
        DocumentImpl own = id == null ? null : documents.get(id.getID());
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
        return securityManager;
    }

    public IWFProcess[] getWFProcesses(ISession session) throws MetaDataException {
        if (userOf(session) == null) {
            throw new MetaDataException("Invalid session");
        }
        return processes.values().toArray(new IWFProcess[processes.size()]);
    }

    /** Rights granted to the user itself or to a unit or role that has the user as member. */
    private class RightsManager implements ISecurityManager {

        public boolean hasRight(ISession session, ISecurityObject object, long right) {
            UserImpl user = userOf(session);
            if (user == null || object == null) {
                return false;
            }
            String target = "." + object.getSecurityObjectClassName() + "." + object.getSecurityObjectID();
            if (granted(user.id + target, right)) {
                return true;
            }
            for (GroupImpl group : groups.values()) {
                if (group.hasMember(user) && granted(group.id + target, right)) {
                    return true;
                }
            }
            return false;
        }

        private boolean granted(String key, long right) {
            Set<Long> numbers = rights.get(key);
            return numbers != null && numbers.contains(Long.valueOf(right));
        }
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

        public String toString() {
            return name;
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

        public String toString() {
            return login;
        }
    }

    private static class GroupImpl {
        final String id;
        final IUser[] members;

        GroupImpl(String id, IUser[] members) {
            this.id = id;
            this.members = members;
        }

        public String getID() {
            return id;
        }

        public IUser[] getUserMembers() {
            return members.clone();
        }

        boolean hasMember(IUser user) {
            for (IUser member : members) {
                if (member.getId().equals(user.getId())) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class UnitImpl extends GroupImpl implements IUnit {
        UnitImpl(String id, IUser[] members) {
            super(id, members);
        }
    }

    private static class RoleImpl extends GroupImpl implements IRole {
        RoleImpl(String id, IUser[] members) {
            super(id, members);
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

        public String toString() {
            return id.getID();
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
