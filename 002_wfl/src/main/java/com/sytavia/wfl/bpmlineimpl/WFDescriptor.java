package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmlineimpl.util.DescriptorTools;

import java.util.Calendar;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds at most one value of a descriptor and tracks a single level of undo state. storeStatus
 * keeps the values and the definition as they were before the first change, commit drops that
 * backup, and rollback brings it back.
 */
public class WFDescriptor implements IWFDescriptor {
    private boolean bAccessCheck = false;

    private boolean bDeletable;

    private boolean bDirty;

    /**
     * Backup of vecValues taken by storeStatus before the first change after a commit. It is
     * empty after commit.
     */
    private Vector bkVecValues;

    private IWFDescriptorDefinition bkWfDescriptorDefinition;

    private boolean bNew = false;

    private boolean bQueryType;

    private Logger log;

    private WFDescriptors parent;

    private String queryOperator;

    private Vector vecValues;

    private IWFDescriptorDefinition wfDescriptorDefintion;

    /**
     * Konstruktor
     */
    public WFDescriptor() {
        bDeletable = false;
        bQueryType = false;
        parent = null;
        log = Logger.getLogger(this.getClass());
        vecValues = new Vector();
        queryOperator = null;
        bkVecValues = new Vector();
    }

    /**
     * Vorgang: f?gt einen neuen Wert hinzu
     * 
     * @param newVal Der neue Wert
     */
    public void addValue(Object newVal) throws BpmLineException {
        // Es kann immer nur ein Wert gesetzt werden
        if (this.vecValues.size() >= 1) {
            // This limit applies only to addValue. changeValue can still replace the one existing
            // entry.
            throw new BpmLineException(99, 572);
        }
        if (wfDescriptorDefintion == null) {
            // Without a definition there is no type, length or access mode to check the value
            // against.
            throw new BpmLineException(99, 526);
        }
        // The rights check runs before a null value is turned into a typed empty value. That way a
        // caller without rights fails even when passing null.
        checkEditRights();
        if (newVal == null)
            newVal = getClearValue();
        // Die Verzeichnisdefinition muss re-schreibbar sein
        // oder der Query muss gesetzt sein und die geprüften
        // Operatoren gültig sein
        if (bQueryType == false && bAccessCheck) {
            // When bAccessCheck is set and the descriptor is not in query mode, writing is allowed
            // only with access mode 3 and a metatype the parent accepts. In query mode this check
            // is skipped, so search values can be set on read-only descriptors.
            int accessMode = wfDescriptorDefintion.getAccessMode();
            // Wenn nicht überschreibbar
            if (!checkDescriptorType() || accessMode != 3) {
                throw new BpmLineException(99, 573);
            }
        }

        // Strings auf die maximale Länge der Definition kürzen
        if (newVal instanceof String
                && wfDescriptorDefintion.getDescriptorType() == 10) {
            String strValue = (String) newVal;
            String truncValue = strValue;
            // A length of 0 or less means no limit. For example, maxLen 5 turns "ABCDEFG" into
            // "ABCDE".
            int maxLen = wfDescriptorDefintion.getLength();
            int len = strValue.length();
            if (maxLen > 0 && len > maxLen)
                truncValue = strValue.substring(0, maxLen);

            // Statusvektor verändern
            this.storeStatus();
            // neuen Wert setzen
            vecValues.add(truncValue);
            return;
        }

        // Statusvektor verändern
        this.storeStatus();
        // neuen Wert setzen
        vecValues.add(newVal);
    }

    /**
     * Vorgang: ?bernimmt die Deskriptordefinition
     * 
     * @param newVal Die neue Definition
     */
    private void assignDefinition(IWFDescriptorDefinition newVal)
            throws BpmLineException {
        // A null definition is ignored, so the current definition stays in place.
        if (newVal == null) {
            return;
        }
        wfDescriptorDefintion = newVal;
    }

    /**
     * Vorgang: ?ndert einen existierenden Wert
     * 
     * @param index Index an dem der geänderte Wert stehen soll
     * @param newVal Der neue Wert
     */
    public void changeValue(long index, Object newVal) throws BpmLineException {
        // Liegt der Index außerhalb der vorhandenen Werte, passiert nichts
        if ((index < 0) || (index >= vecValues.size()))
            return;

        // An index outside the list returns silently before this check. An out-of-range change
        // therefore never fails, even without a definition.
        if (wfDescriptorDefintion == null) {
            throw new BpmLineException(99, 526);
        }
        checkEditRights();
        if (newVal == null)
            newVal = getClearValue();
        // Wenn der Query offen ist und bAccessCheck true ist, muss geprüft
        // werden, ob eine Operation überhaupt möglich ist
        if (bQueryType == false && bAccessCheck) {
            int accessMode = wfDescriptorDefintion.getAccessMode();
            // Wenn nicht überschreibbar
            if (!checkDescriptorType() || accessMode != 3) {
                throw new BpmLineException(99, 573);
            }
        }

        // Strings auf die maximale Länge der Definition kürzen
        if (newVal instanceof String
                && wfDescriptorDefintion.getDescriptorType() == 10) {
            String strValue = (String) newVal;
            String truncValue = strValue;
            int maxLen = wfDescriptorDefintion.getLength();
            int len = strValue.length();
            if (maxLen > 0 && len > maxLen)
                truncValue = strValue.substring(0, maxLen);

            // Statusvektor verändern
            this.storeStatus();
            // neuen Wert setzen
            vecValues.setElementAt(truncValue, (int) index);
            return;
        }

        // Statusvektor verändern
        this.storeStatus();
        // neuen Wert setzen
        vecValues.setElementAt(newVal, (int) index);
    }

    /**
     * Vorgang: Prüft, ob die Deskriptordefinition mit dem Parent übereinstimmt
     * 
     * @return true, wenn übereinstimmen
     */
    private boolean checkDescriptorType() throws BpmLineException {
        if (parent == null) {
            // Access checks need a parent to rate the metatype. A descriptor without a parent
            // therefore always fails here when bAccessCheck is set.
            throw new BpmLineException(99, 0);
        }
        boolean retVal = false;
        retVal = parent.checkDescriptorType(wfDescriptorDefintion
                .getMetaType());
        return retVal;
    }

    /**
     * Vorgang: ?berpr?ft die Editierrechte
     */
    private void checkEditRights() throws BpmLineException {
        // Prüfen, ob der Benutzer Bearbeitungsrechte hat
        if (bAccessCheck && (parent != null)) {
            // When no parent is set, or bAccessCheck is false, the edit-rights check is skipped
            // and the call always passes.
            parent.checkEditRights();
        }
    }

    /**
     * Vorgang: schreibt eine Transaktion fest
     */
    public void commit() throws BpmLineException {
        // After a commit the current state becomes the new base, so a later rollback will only
        // undo changes made after this point.
        bkWfDescriptorDefinition = null;
        bkVecValues.clear();
        bDirty = false;
        bNew = false;
    }

    /**
     * Vorgang: erzeugt einen standartisierten Leerwert
     * 
     * @return der neue Wert
     */
    private Object getClearValue() throws BpmLineException {
        // The empty value depends on the type code that getDescriptorType returns. 8 gives the
        // date 1900-01-01 with the current time of day, 10 gives "", and 3 gives 0L. Any other
        // type stays null.
        Object retVal = null;
        switch (wfDescriptorDefintion.getDescriptorType()) {
            case 8: {
                Calendar c = Calendar.getInstance();
                // Leerdatum: 1.1.1900
                c.set(1900, 0, 1);
                retVal = c.getTime();
                break;
            }
            case 10: {
                retVal = new String();
                break;
            }
            case 3: {
                retVal = new Long(0);
                break;
            }
            default: {
                break;
            }
        }
        return retVal;
    }

    /**
     * Vorgang: ?bernimmt die Objektdefinition
     * 
     * @return Die Definition des Objektes
     */
    public IWFDescriptorDefinition getDescriptorDefinition()
            throws BpmLineException {
        return getDescriptorDefinitionWF();
    }

    /**
     * Vorgang: ?bernimmt die Objektdefinition
     * 
     * @return Die Definition des Objektes
     */
    public IWFDescriptorDefinition getDescriptorDefinitionWF()
            throws BpmLineException {
        return wfDescriptorDefintion;
    }

    /**
     * Vorgang: ?bernimmt den Schl?ssel
     * 
     * @return Der Schl?ssel
     */
    public String getGUID() throws BpmLineException {
        if (wfDescriptorDefintion != null)
            return wfDescriptorDefintion.getGUID();

        // Without a definition, each call returns a new generated key. Two calls will therefore
        // not return the same GUID.
        String GUID = DescriptorTools.generateGUID();
        log.debug("Generated GUID=" + GUID);
        return GUID;
    }

    /**
     * Vorgang: ?bernimmt den aktuellen Query Operator
     * 
     * @return Query-Operator oder null, wenn kein Query-Operator gesetzt ist
     */
    public String getQueryOperator() throws BpmLineException {
        /* Wenn keiner gesetzt ist, nimm den ersten der möglichen */
        if (queryOperator == null || queryOperator.length() == 0) {
            // The first allowed operator is chosen as the default and stored. In the order built
            // by makeQueryOperators this is "=".
            String[] temp = wfDescriptorDefintion.getQueryOperators();
            if (temp != null && temp.length > 0)
                queryOperator = temp[0];
        }
        return queryOperator;
    }

    /**
     * Vorgang: holt einen Wert
     * 
     * @param index Index des Wertes
     * @return der Wert
     */
    public Object getValue(long index) throws BpmLineException {
        Object retVal = null;

        // An index outside the list yields null and no exception.
        if (index >= 0 && index < vecValues.size())
            retVal = vecValues.elementAt((int) index);

        /* Wildcards ersetzen */
        if (retVal instanceof String
                && wfDescriptorDefintion.getDescriptorType() == 10)
            retVal = internalReplaceWildCards((String) retVal);

        return retVal;
    }

    /**
     * Vorgang: Anzahl der Werte ermitteln
     * 
     * @return Anzahl der Werte
     */
    public int getValueCount() throws BpmLineException {
        return this.vecValues.size();
    }

    /**
     * Vorgang: Wenn im BPM-Verzeichnis der Parent ein Dokument/ FastArchiv-Typ
     * ist, so werden hier die Wildcards ersetzt
     * 
     * @param input String, der überprüft werden soll
     * @return der veränderte String
     */
    private String internalReplaceWildCards(String input) throws BpmLineException {
        String retVal = input;
        if (parent == null) {
            return retVal;
        }
        int pType = parent.getParentType();
        // Wildcards are replaced only when bit 8 is set in the parent type. For example, 9
        // qualifies and 4 does not.
        if ((pType & 8) != 8) {
            return retVal;
        }
        if (wfDescriptorDefintion.getDescriptorType() != 10) {
            return retVal;
        }
        /* Jetzt sind wir sicher, es ist ein String */
        retVal = replaceWildCards(input);
        return retVal;
    }

    /**
     * Vorgang: ?berpr?ft, ob der Deskriptor gel?scht werden kann
     * 
     * @return true oder false, in Abh?ngigkeit davon, ob der Deskriptor
     *         gel?scht werden kann
     */
    public boolean isDeletable() throws BpmLineException {
        // A descriptor without a definition counts as deletable. With a definition, it must be
        // writable (mode 3) and a String type (10).
        boolean deletable = true;
        // Wenn wir g?ltig sind...
        if (wfDescriptorDefintion != null) {
            // Nicht l?schbar, wenn der Deskriptor nicht schreibbar ist
            if (wfDescriptorDefintion.getAccessMode() != 3)
                deletable = false;
            // Nicht l?schbar, wenn der Deskriptor kein String ist
            if (wfDescriptorDefintion.getDescriptorType() != 10)
                deletable = false;
        }
        return deletable;
    }

    /**
     * Vorgang: Ist der WFDescriptor ver?ndert?
     * 
     * @return true, wenn ver?ndert oder neu
     */
    public boolean isDirty() throws BpmLineException {
        // Wenn dirty oder es ist ein neuer Wert
        return bDirty || bNew;
    }

    /**
     * Vorgang: ?berpr?ft, ob der Wert neu angelegt wurde?
     * 
     * @return true, wenn neu angelegt
     */
    public boolean isNew() {
        return bNew;
    }

    /**
     * Vorgang: ?brpr?ft, ob es sich um einen Querytyp handelt
     */
    public boolean isQueryType() {
        return bQueryType;
    }

    /**
     * Vorgang: ?brpr?ft, ob das Objekt g?ltig ist
     * 
     * @return true oder false, in Abh?ngigkeit, ob das Objekt g?ltig ist
     */
    private boolean isValid() {
        // Wenn wir eine bekannte Definition haben, sind wir g?ltig
        if (wfDescriptorDefintion != null)
            return true;

        return false;
    }

    /**
     * Vorgang: L?scht einen Wert Pr?ft vorher, ob die Verzeichnisdefinition und
     * -struktur ein L?schen zulassen
     * 
     * @param index Index des zu l?schenden Wertes
     */
    public void removeValue(int index) throws BpmLineException {
        if (index < 0 || index >= vecValues.size())
            return;

        checkEditRights();
        // Die Verzeichnisdefinition muss re-schreibbar sein
        // oder der Query muss gesetzt sein und die geprüften
        // Operatoren gültig sein
        if (bQueryType == false && bAccessCheck) {
            // Wenn nicht l?schbar
            if (!checkDescriptorType()
                    || wfDescriptorDefintion.getAccessMode() != 3) {
                throw new BpmLineException(99, 573);
            }
        }

        // Statusvektor verändern
        this.storeStatus();

        // ?nderung der Objektstruktur
        if (vecValues == null)
            return;
        if (vecValues.size() < 0)
            return;
        vecValues.remove(index);
    }

    /**
     * Vorgang: l?scht alle Werte
     */
    public void removeValues() throws BpmLineException {
        /*
         * Die Verzeichnisdefinition muss re-schreibbar sein oder der Query muss
         * gesetzt sein und die geprüften Operatoren gültig sein
         */
        if (bQueryType == false && bAccessCheck) {
            // Wenn nicht l?schbar
            if (!checkDescriptorType()
                    || wfDescriptorDefintion.getAccessMode() != 3) {
                throw new BpmLineException(99, 573);
            }
        }
        // Unlike the other mutators, this one runs the access-mode check before the rights check.
        checkEditRights();

        // Statusvektor verändern
        this.storeStatus();

        // ?nderung der Objektstruktur
        if (vecValues == null)
            return;

        // keine Elemente im Vektor
        if (vecValues.size() <= 0)
            return;

        // den ersten Wert auf <leer> setzen
        vecValues.setElementAt("", 0);

        // alle Elemente (ausser dem ersten) l?schen
        if (vecValues == null)
            return;
        if (vecValues.size() > 1) {
            // Elements are removed from the end backwards, so the indexes of the ones still to be
            // removed do not shift.
            for (int i = vecValues.size() - 1; i >= 1; i--)
                vecValues.removeElementAt(i);
        }
    }

    /**
     * Vorgang: Durchsucht den eingegebenen String nach Query Wildcards und
     * ersetzt sie durch BpmLine WildCards
     * 
     * @param newVal enth?lt die unbearbeiteten Werte
     * @return der bearbeitete Wert
     */
    private String replaceWildCards(String newVal) throws BpmLineException {
        String retVal = newVal;
        final char EVITA_WC_MULTIPLE = '*';
        final char EVITA_WC_SINGLE = '?';
        final char BPMLINE_WC_MULTIPLE = '%';
        final char BPMLINE_WC_SINGLE = '_';
        final String BPMLINE_QUERY_SPECIAL = "'";
        final String BPMLINE_QUERY_SPECIAL_1 = "''";
        final String OP_LIKE = "LIKE";
        /*
         * Wenn kein Operator gesetzt ist oder der Operator LIKE ist, dann
         * wollen wir mit dem Ergebnis was anfangen
         */
        if (queryOperator != null
                && queryOperator.compareToIgnoreCase(OP_LIKE) != 0)
            return retVal;
        /*
         * Wir lesen ein Zeichen nach dem anderen, und ersetzen * gegen % und
         * ? gegen _
         */
        boolean foundSpecial = false;
        int indexOf = 0;
        StringBuffer strBuf = new StringBuffer(retVal);
        for (int i = 0; i < retVal.length(); i++) {
            char c = strBuf.charAt(i);
            /*
             * Merken, ob ein ' im String vorkommt
             */
            if (c == '\'')
                foundSpecial = true;
            /*
             * wir prüfen die Zeichen des Strings auf Platzhalterzeichen ab
             */
            if (c == EVITA_WC_MULTIPLE)
                strBuf.setCharAt(i, BPMLINE_WC_MULTIPLE);
            else if (c == EVITA_WC_SINGLE)
                strBuf.setCharAt(i, BPMLINE_WC_SINGLE);
        }
        /* und nun der String, bitte schön */
        retVal = strBuf.toString();
        return retVal;

    }

    /**
     * Vorgang: holt den letzten g?ltigen Zustand zur?ck
     */
    public void rollback() throws BpmLineException {
        // Without a change since the last commit there is no stored state to go back to.
        if (!bDirty)
            return;
        // Zustand kopieren
        wfDescriptorDefintion = bkWfDescriptorDefinition;
        // A copy, as commit clears the backup vector. bNew stays unchanged.
        vecValues = new Vector(bkVecValues);
        bDirty = false;
    }

    /**
     * Vorgang: setzt den Access-Check
     */
    public void setAccessCheck(boolean accessCheck) {
        bAccessCheck = accessCheck;
    }

    /**
     * Vorgang: setzt die neue Deskriptordefinition
     * 
     * @param newVal Die neue Definition
     */
    public void setDescriptorDefinition(IWFDescriptorDefinition newVal)
            throws BpmLineException {
        setDescriptorDefinitionWF(newVal);
    }

    /**
     * Vorgang: setzt die neue Deskriptordefinition
     * 
     * @param newVal Die neue Definition
     */
    public void setDescriptorDefinitionWF(IWFDescriptorDefinition newVal)
            throws BpmLineException {
        if (newVal == null) {
            return;
        }
        // The rights check only runs for a non-null definition. Passing null is ignored silently.
        checkEditRights();
        assignDefinition(newVal);
    }

    /**
     * Vorgang: setzt das New-Flag
     */
    public void setNew(boolean bNew) {
        this.bNew = bNew;
    }

    /**
     * Vorgang: setzt den Parent für den WFDescriptor
     * 
     * @param wfDescriptors
     *            Der neue Parent
     */
    public void setParent(WFDescriptors wfDescriptors)
            throws BpmLineException {
        parent = wfDescriptors;
    }

    /**
     * Vorgang: setzt den aktuellen Query Operator
     * 
     * @param newVal Query-Operator
     */
    public void setQueryOperator(String newVal) throws BpmLineException {
        boolean found = false;
        /*
         * Wenn er für den Deskriptor nicht zugelassen ist, lehnen wir ihn hier
         * gleich ab
         */
        String[] queryOps = wfDescriptorDefintion.getQueryOperators();
        // When the definition offers no operators, the request is ignored without an error.
        if (queryOps == null || queryOps.length <= 0) {
            return;
        }
        for (int i = 0; i < queryOps.length; i++) {
            String op = queryOps[i];
            // The match is exact and case-sensitive, unlike the LIKE check in replaceWildCards. A
            // null newVal throws a NullPointerException here.
            if (op.compareTo(newVal) == 0) {
                found = true;
                break;
            }
        }
        if (found) {
            queryOperator = newVal;
            return;
        }
        // Thrown for an operator that is not in the allowed list of the definition.
        throw new BpmLineException(99, 562);
    }

    /**
     * Vorgang: setzt das Query-Flag
     */
    public void setQueryType(boolean queryType) {
        bQueryType = queryType;
    }

    /**
     * Vorgang: speichert den Zustand des WFDescritor Objektes
     */
    public void storeStatus() throws BpmLineException {
        // Nur sichern, wenn noch kein Zustand gesichert ist
        if (bDirty)
            return;

        // Originaldatenstruktur
        bkVecValues = new Vector(vecValues);
        bkWfDescriptorDefinition = wfDescriptorDefintion;
        // Wir sind nun 'schmutzig'
        bDirty = true;
    }
}
