/*
 * Builds read-only lock entry collections in one of two ways: from the locks a document reports,
 * or from rows of a lock table query joined to login and user tables. The query path reads each
 * result row by column position and turns it into one entry. The document path hands the
 * document's lock list to LockInfos for conversion. Failures from either path are rethrown as
 * BpmLineException.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmlineimpl.LockInfos;
import com.sytavia.wfl.bpmlineimpl.WFDocumentReference;
import com.sytavia.wfl.bpmlineimpl.WFLockEntries;
import com.sytavia.wfl.bpmlineimpl.WFLockEntry;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class LockEntriesTools {
	/**
	 * Matches the id against the object_guid column when isGUID is true, and otherwise against
	 * object_id. Rows that getLockEntry turns into null are skipped.
	 */
	private static IWFLockEntries getLockEntries(String GUID, boolean isGUID,
			Session doxisSession) throws BpmLineException {
		WFLockEntries wfLockEntries = new WFLockEntries();

		String sqlStatement = "";

		// quotes are doubled so the id cannot end the SQL string literal
		String escapedId = GUID == null ? null : GUID.replace("'", "''");

		// select m.username, s.object_type, s.object_id, s.lock_time,
		// s.object_guid, s.lock_id from sys_locks s, wfl_logins w, mitarbeiter
		// m where s.sid = w.sid and w.usernr = m.usernr
		if (isGUID) {
			sqlStatement = new StringBuffer()
					.append("select m.username, s.object_type, s.object_id, s.lock_time, s.object_guid, s.lock_id from sys_locks s, wfl_logins w, mitarbeiter m where s.sid = w.sid and w.usernr = m.usernr and s.object_guid = '")
					.append(escapedId).append("'").toString();
		} else {
			sqlStatement = new StringBuffer()
					.append("select m.username, s.object_type, s.object_id, s.lock_time, s.object_guid, s.lock_id from sys_locks s, wfl_logins w, mitarbeiter m where s.sid = w.sid and w.usernr = m.usernr and s.object_id = '")
					.append(escapedId).append("'").toString();
		}
		try {
			Vector result = BpmLineUtil.getSQLResult(doxisSession, sqlStatement);

			if (result != null)
				for (int vRow = 0; vRow < result.size(); vRow++) {
					Vector row = (Vector) result.get(vRow);
					WFLockEntry wfLockEntry = getLockEntry(row);
					if (wfLockEntry != null)
						wfLockEntries.add(wfLockEntry);
				}
		} catch (Exception e) {
			// Any failure while querying or converting rows, including an unparsable lock type, is
			// wrapped with code 99 and the original message.
			throw new BpmLineException(99, 0, e
					.getMessage(), e);
		}
		// The collection is marked read-only only after every row has been added.
		wfLockEntries.setReadOnly(true);
		return (wfLockEntries);
	}

	public static IWFLockEntries getLockEntries(WFDocumentReference wfDR)
			throws BpmLineException {
		// A null reference fails with code 99 and detail 0, and a reference without a document
		// fails with detail 553.
		if (wfDR == null)
			throw new BpmLineException(99, 0);

		Document doxisDocument = wfDR.getDoxisDocument();
		if (doxisDocument == null)
			throw new BpmLineException(99, 553);

		Vector vectLockInfos;
		try {
			Enumeration enumLockInfos = doxisDocument.getLocks(true);
			vectLockInfos = LockInfos.getCollection(enumLockInfos);

			IWFLockEntries lockEntries = LockInfos
					.createLockEntriesFromLockInfoList(doxisDocument
							.getSession(), wfDR.getWfSession(), vectLockInfos);
			return lockEntries;
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			// The first code tells where the error came from: 1 for ApiException, 2 for
			// ApiServerException and 0 for other FrameworkException. The error number and text are
			// passed on.
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(),
					e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e
					.getErrorText(), e);
		}
	}

	/**
	 * Columns are read by position in the order the query selects them: user name, type, object
	 * id, lock time, object guid, lock id.
	 */
	private static WFLockEntry getLockEntry(Vector row)
			throws BpmLineException {
		// select m.username, s.object_type, s.object_id, s.lock_time,
		// s.object_guid, s.lock_id from sys_locks s, wfl_logins w, mitarbeiter
		// m where s.sid = w.sid and w.usernr = m.usernr
		if (row != null) {
			String userName = (String) row.get(0);
			// The type column must hold an integer string; a parse failure is not caught here.
			int lockTypeNr = Integer.parseInt((String) row.get(1));

			String lockObjectId = (String) row.get(2);
			String strDate = (String) row.get(3);
			Date lockDate = null;
			SimpleDateFormat sdf;
			try {
				// The HH pattern is the 24-hour clock. An unparsable time is logged and leaves
				// lockDate null, and the entry is still built.
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				lockDate = sdf.parse(strDate);
			} catch (Exception e) {
				BpmLineUtil.printStackTrace(e);
			}
			String lockObjectGUID = (String) row.get(4);
			String lockGUID = (String) row.get(5);

			// lockObject Id
			String lockObject = "";
			// Lock types 15 and 17 are identified by the guid column, and every other type by the
			// id column.
			if ((lockTypeNr == 15) || (lockTypeNr == 17)) {
				lockObject = lockObjectGUID;
			} else {
				lockObject = lockObjectId;
			}
			WFLockEntry lockEntry = new WFLockEntry();
			lockEntry.init(lockGUID, userName, lockTypeNr, lockDate,
					lockObject, 0);

			return lockEntry;
		}
		return null;
	}
}
