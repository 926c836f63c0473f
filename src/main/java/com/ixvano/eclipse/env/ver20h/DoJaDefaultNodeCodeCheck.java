/*
 * Validates edits to a tree of chip nodes: area, service and system nodes are each checked against
 * their parent's code range and their siblings. A violation is reported by throwing
 * DoJaFaverChipNodeException with a localized message rather than by returning false.
 * checkAreaNode chooses between the rule set for areas directly under a system and the one for
 * nested areas. Message keys are a base key plus a kind suffix, and getErrorMessage fills the
 * offending node's code string into the resource text.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.env.DoJaNodeCodeCheck;

import java.util.Hashtable;
import java.util.Vector;

class DoJaDefaultNodeCodeCheck extends DoJaNodeCodeCheck {
	private final String ERR_NOT_FIND_PARENT = "DoJaFC.error.notFindParent";
	private final String ERR_INVALID_ATTR = "DoJaFC.error.invalidAttr";
	private final String ERR_OVERLAP_CODE = "DoJaFC.error.overlapCode";
	private final String ERR_INVALID_ENDCODE = "DoJaFC.error.invalidEndcode";
	private final String ERR_INVALID_BLOCK_NUM = "DoJaFC.error.invalidBlockNum";
	private final String ERR_INVALID_PIN_ATTR = "DoJaFC.error.invalidPinAttr";
	private final String ERR_NO_SERVICE = "DoJaFC.error.noService";
	private final String ERR_NO_BELONG = "DoJaFC.error.noBelong";
	private final String ERR_NO_USER_DATA = "DoJaFC.error.noUserData";
	private final String ERR_DATA_BREAKS = "DoJaFC.error.dataBreaks";
	private final String ERR_NO_PIN_SERVICE = "DoJaFC.error.noPinService";

	/**
	 * Suffixes appended to the base error keys to select the area, service, system or IDm variant
	 * of a message.
	 */
	private final String E_SV = "_sv";
	private final String E_AR = "_ar";
	private final String E_SY = "_sy";
	private final String E_IDM = "_idm";

	private Hashtable hash;
	/**
	 * Card root whose children checkSystemNode casts to DoJaNodeCodeSystem, so each child must be
	 * one.
	 */
	private DoJaNodeCodeCard root;

	public DoJaDefaultNodeCodeCheck(Hashtable hash, DoJaNodeCodeCard root) {
		this.hash = hash;
		this.root = root;
	}

	/**
	 * An area whose parent is a system node is a top-level area; any other parent is cast to
	 * DoJaNodeCodeArea by checkAreaOther, so it must be one.
	 */
	public boolean checkAreaNode(DoJaNodeCodeArea node)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		if (node.getParent() instanceof DoJaNodeCodeSystem)
			return checkArea0000(node);
		else
			return checkAreaOther(node);
	}

	public boolean checkArea0000(DoJaNodeCodeArea node)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		String emes = null;

		// Check Attribute
		DoJaFaverChipArea block = (DoJaFaverChipArea) node
				.getAreaBlock();

		Vector children = node.getChildren();

		// The low five bits are the attribute and bit 0x20 is the PIN flag. For example, code
		// 0x1000 gives attr 0 and pinb 0 and passes, while 0x1021 sets the PIN bit and is
		// rejected; only attributes 0 and 1 are accepted for an area.
		int attr = (int) (0x1F & block.code);
		int pinb = (int) (0x20 & block.code);

		if ((pinb == 0x20) || ((attr != 0) && (attr != 1))) {
			emes = getErrorMessage(ERR_INVALID_ATTR + E_AR, node
					.getNodeCodeString());
			throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
					emes);
		} else {
			// The area must span at least its code plus two, so code 0x1000 needs an endService of
			// 0x1002 or more.
			if (block.code + 2 > block.endService) {
				emes = getErrorMessage(ERR_INVALID_ENDCODE, node
						.getNodeCodeString());
				throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
						emes);
			}

			// The loop looks at the node's own children, not its siblings; a child area with the
			// same code is reported as an overlap.
			for (int i = 0; i < children.size(); i++) {
				Object obj = children.elementAt(i);
				if (obj instanceof DoJaNodeCodeArea) {
					DoJaNodeCodeArea na = (DoJaNodeCodeArea) obj;
					DoJaFaverChipArea fa = (DoJaFaverChipArea) na
							.getAreaBlock();

					if (fa.code == block.code) {
						emes = getErrorMessage(ERR_OVERLAP_CODE + E_SV, node
								.getNodeCodeString());
						throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
								emes);
					}
				}
			}
			return true;
		}
	}

	/**
	 * Handles an area inside another area. After the same attribute rule, its code must lie above
	 * the parent code and code plus two must lie below the parent's endService; otherwise the
	 * parent is reported as not found.
	 */
	public boolean checkAreaOther(DoJaNodeCodeArea node)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		String emes = null;
		// get parent node
		DoJaNodeCodeArea parent = (DoJaNodeCodeArea) node
				.getParent();

		// get block data
		DoJaFaverChipArea block = (DoJaFaverChipArea) node
				.getAreaBlock();
		DoJaFaverChipArea pblock = (DoJaFaverChipArea) parent
				.getAreaBlock();

		Vector children = parent.getChildren();
		// Check Attribute
		int attr = (int) (0x1F & block.code);
		int pinb = (int) (0x20 & block.code);

		if ((pinb == 0x20) || ((attr != 0) && (attr != 1))) {
			emes = getErrorMessage(ERR_INVALID_ATTR + E_AR, node
					.getNodeCodeString());
			throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
					emes);
		} else {
			// Check Area Code
			if ((block.code > pblock.code)
					&& (pblock.endService > block.code + 2)) {
				// Only the upper 16 bits of code and endService are compared. For example,
				// 0x00011000 and 0x0001203F both give 0x00010000.
				int aCode = (int) (0xFFFF0000L & block.code);
				int eCode = (int) (0xFFFF0000L & block.endService);

				if (aCode != eCode) {
					emes = getErrorMessage(ERR_INVALID_ENDCODE, node
							.getNodeCodeString());
					throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
							emes);
				} else {
					// Sets the low six bits of the end code and stores it as eight upper-case hex
					// digits: 0x1000 | 0x3F is 0x103F, padded to "0000103F".
					long lEnd = block.endService | 0x3F;
					String strEnd = Long.toHexString(lEnd).toUpperCase();

					for (int i = 8 - strEnd.length(); i > 0; i--)
						strEnd = "0" + strEnd;

					node.setEndService(strEnd);

					if (block.code + 2 > block.endService) {
						emes = getErrorMessage(ERR_INVALID_ENDCODE, node
								.getNodeCodeString());
						throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
								emes);
					}

					for (int i = 0; i < children.size(); i++) {
						Object obj = children.elementAt(i);
						if (obj instanceof DoJaNodeCodeArea) {
							DoJaNodeCodeArea na = (DoJaNodeCodeArea) obj;
							if (!na.equals(node)) {
								DoJaFaverChipArea fa = (DoJaFaverChipArea) na
										.getAreaBlock();

								if (fa.code == block.code) {
									emes = getErrorMessage(ERR_OVERLAP_CODE
											+ E_AR, node.getNodeCodeString());
									throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
											emes);
								}

								// A sibling that can hold areas and already covers code through
								// code plus two contains this node, so the node should sit under
								// that sibling.
								if ((na.canCreateArea())
										&& (fa.code <= block.code)
										&& (block.code + 2 <= fa.endService)) {
									emes = getErrorMessage(
											ERR_NOT_FIND_PARENT + E_AR, node
													.getNodeCodeString());
									throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
											emes);
								}

								// A sibling that can hold areas must not contain this node's end
								// code either, because the two ranges would then cross.
								if ((na.canCreateArea())
										&& (fa.code <= block.endService)
										&& (block.endService <= fa.endService)) {
									emes = getErrorMessage(ERR_INVALID_ENDCODE,
											node.getNodeCodeString());
									throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
											emes);
								}
							}
						}
					}

					return true;
				}

			} else {
				emes = getErrorMessage(ERR_NOT_FIND_PARENT + E_AR, node
						.getNodeCodeString());
				throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
						emes);
			}
		}
	}

	/**
	 * Handles a service under an area. Its code must exceed the parent area's code, and code plus
	 * dataNum must stay below the parent's endService. For example, parent 0x1000 to 0x103F with
	 * code 0x1008 and 16 data blocks reaches 0x1018 and fits; otherwise the parent is reported as
	 * not found.
	 */
	public boolean checkServiceNode(DoJaNodeCodeService node)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		String emes = null;

		// get parent node
		DoJaNodeCodeArea parent = (DoJaNodeCodeArea) node
				.getParent();

		// get block data
		DoJaFaverChipService block = (DoJaFaverChipService) node
				.getServiceBlock();
		DoJaFaverChipArea pblock = (DoJaFaverChipArea) parent
				.getAreaBlock();

		Vector children = parent.getChildren();

		// The count is read as hex, so "10" means 16. A value that fails to parse becomes 0, which
		// is rejected below as missing user data once the range check passes.
		int dataNum = 0;
		try {
			dataNum = Integer.parseInt(node.getDataNum(), 16);
		} catch (Exception e) {
			dataNum = 0;
		}
		// Check Attribute
		int attr = (int) (0x1F & block.code);
		int pinb = (int) (0x20 & block.code);

		// PIN services skip the attribute check; other services need the PIN bit clear and an
		// attribute from 8 to 23.
		if (!node.isPINService()) {
			if ((pinb == 0x20) || (attr < 8 || 23 < attr)) {
				emes = getErrorMessage(ERR_INVALID_ATTR + E_SV, node
						.getNodeCodeString());
				throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
						emes);
			}
		}

		// Check Area Code
		if ((block.code > pblock.code)
				&& (pblock.endService > block.code + dataNum)) {
			// Only sibling services other than the node itself are compared; an equal code is an
			// overlap.
			for (int i = 0; i < children.size(); i++) {
				Object obj = children.elementAt(i);
				if (obj instanceof DoJaNodeCodeService) {
					DoJaNodeCodeService ns = (DoJaNodeCodeService) obj;
					DoJaFaverChipService fs = (DoJaFaverChipService) ns
							.getServiceBlock();
					if (!ns.equals(node)) {
						if (fs.code == block.code) {
							emes = getErrorMessage(ERR_OVERLAP_CODE + E_SV,
									node.getNodeCodeString());
							throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
									emes);
						}
					}
				}
			}

			if (dataNum < 1) {
				emes = getErrorMessage(ERR_NO_USER_DATA, node
						.getNodeCodeString());
				throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
						emes);
			} else {
				return true;
			}
		} else {
			emes = getErrorMessage(ERR_NOT_FIND_PARENT + E_SV, node
					.getNodeCodeString());
			throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
					emes);
		}
	}

	/**
	 * Compares the node with every other system under root. Code strings that are equal ignoring
	 * case are an overlap. Otherwise idm is compared, as given, with the other system's
	 * upper-cased IDm, so a match needs idm in upper case, and a null idm skips this check.
	 */
	public void checkSystemNode(DoJaNodeCodeSystem node, String idm)
			throws com.ixvano.eclipse.env.DoJaFaverChipNodeException {
		String emes = null;

		Vector vChildren = root.getChildren();

		for (int i = 0; i < vChildren.size(); i++) {
			DoJaNodeCodeSystem system = (DoJaNodeCodeSystem) vChildren
					.elementAt(i);
			if (!node.equals(system)) {

				String node1 = node.getNodeCodeString().toUpperCase();
				String node2 = system.getNodeCodeString().toUpperCase();

				if (node1.equals(node2)) {
					emes = getErrorMessage(ERR_OVERLAP_CODE + E_SY, node
							.getNodeCodeString());
					throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
							emes);
				} else {
					String tidm = system.getIDm().toUpperCase();
					if (idm != null && idm.equals(tidm)) {
						emes = getErrorMessage(ERR_OVERLAP_CODE + E_IDM, node1);
						throw new com.ixvano.eclipse.env.DoJaFaverChipNodeException(
								emes);
					}
				}
			}
		}
	}

	/**
	 * With a null node the key's text is returned unchanged; otherwise the node code string is
	 * formatted into it.
	 */
	String getErrorMessage(String msg, String node) {
		String mes = "";
		if (node == null)
			mes = com.ixvano.eclipse.IAppliDevKitPlugin
					.getResourceString(msg);
		else {
			mes = com.ixvano.eclipse.IAppliDevKitPlugin
					.format(msg, node);
		}

		return mes;
	}

}
