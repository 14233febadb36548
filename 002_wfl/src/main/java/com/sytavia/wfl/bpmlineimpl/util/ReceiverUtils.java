/*
 * Resolves a string id to a workflow receiver and checks whether an organisation element can be
 * given work. createReceiver looks the id up first among the session's work baskets, then among
 * organisation elements from the session's mapper. isValidParticipant accepts an element that has
 * its own receiver work basket. Failing that, it accepts a unit or role with a member whose person
 * record's id names a work basket. Both methods treat the session as a WFSession to reach its
 * mapper.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.blueline.IOrgaElement;
import com.sytavia.blueline.IRole;
import com.sytavia.blueline.IUnit;
import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.WFClassFactory;
import com.sytavia.wfl.bpmlineimpl.WFReceiver;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.framework.obj.User;

public class ReceiverUtils {

	@SuppressWarnings("deprecation")
	public static IWFReceiver createReceiver(final IWFSession wfSession,
			final String id) throws Exception {
		IWFReceiver rcvr = null;

		// A null session or a null or empty id returns null instead of throwing.
		if (null == wfSession || null == id || "".equals(id)) {
			return rcvr;
		}

		rcvr = WFClassFactory.createReceiver(wfSession);

		WFSession wfSessionImpl = (WFSession) wfSession;

		// A work basket match wins over organisation elements, so an id known to both yields a
		// basket participant.
		IWFWorkBasket wb = wfSession.getWorkBaskets().getItemByGUID(id);

		if (wb != null) {
			rcvr = WFClassFactory.createReceiver(wfSession);
			rcvr.setParticipant(wb);
			return rcvr;
		}

		OrgMapper mapper = wfSessionImpl.getMapper();
		mapper.initPositions();

		if (null != mapper) {
			IOrgaElement orgaElement = mapper.getOrgaElement(id);
			if (null != orgaElement) {
				((WFReceiver) rcvr).setParticipantObject(orgaElement);

				return rcvr;
			}
		}
		// Reached when neither lookup matches: the receiver created earlier is returned without a
		// participant, not null.
		return rcvr;
	}

	@SuppressWarnings("deprecation")
	public static boolean isValidParticipant(WFSession wfSession,
			IOrgaElement participant) throws Exception {

		boolean validParticipant = false;

		OrgMapper mapper = wfSession.getMapper();
		IWFWorkBasket receiverWorkBasket = mapper
				.getReceiverWorkBasket(participant);
		// A direct work basket is enough; members are scanned only when there is none.
		if (null != receiverWorkBasket) {
			validParticipant = true;
		} else {
			if (participant instanceof IUnit) {
				IUnit unit = (IUnit) participant;
				IUser[] userMembers = unit.getUserMembers();
				if (null != userMembers) {
					for (IUser iUser : userMembers) {
						String userId = iUser.getID();

						User findDoxisPerson = mapper.findDoxisPerson(userId, null);

						if (null != findDoxisPerson) {
							// The person's id, as a string, is used as a work basket GUID; the
							// first member with a basket ends the scan.
							String wbId = String.valueOf(findDoxisPerson
									.getId());
							IWFWorkBasket memberWorkBasket = wfSession
									.getWorkBaskets().getItemByGUID(wbId);

							if (null != memberWorkBasket) {
								validParticipant = true;
								break;
							}
						}
					}
				}

			} else if (participant instanceof IRole) {

				// Same member scan as for units; any other element type without a basket stays
				// invalid.
				IRole role = (IRole) participant;
				IUser[] userMembers = role.getUserMembers();
				if (null != userMembers) {
					for (IUser iUser : userMembers) {
						String userId = iUser.getID();

						User findDoxisPerson = mapper.findDoxisPerson(userId, null);

						if (null != findDoxisPerson) {
							String wbId = String.valueOf(findDoxisPerson
									.getId());
							IWFWorkBasket memberWorkBasket = wfSession
									.getWorkBaskets().getItemByGUID(wbId);

							if (null != memberWorkBasket) {
								validParticipant = true;
								break;
							}
						}
					}
				}
			}
		}
		return validParticipant;
	}

}
