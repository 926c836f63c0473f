/*
 * Hosts one editing panel chosen by the selected node's type and swaps it whenever changeInfo
 * receives a new node. create must run first, because changeInfo reads the stored hierarchy to
 * pass its emulator setting into each new panel. update and check forward the shown panel's fields
 * into the node tree through that panel's check. update does so only after an edit; check does so
 * whenever a panel is shown and passes the hierarchy's new-node flag.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.DoJaFaverChipViewHierarchy;
import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaFaverChipViewBlockInfoArea;
import com.ixvano.eclipse.env.DoJaNodeCode;
import com.ixvano.eclipse.env.DoJaNodeCodeInterface;

import java.awt.BorderLayout;

/**
 * FeliCaノード情報エリア（ノードタイプ別）
 */
public class DoJaBlockInfoArea extends DoJaFaverChipViewBlockInfoArea {
	/**
	 * Set by create; changeInfo and check read it for the emulator setting and the new-node flag.
	 */
	private DoJaFaverChipViewHierarchy parent;
	private DoJaBlockInfoAreaNode panel;
	/**
	 * Node last accepted by changeInfo; update reads its type.
	 */
	private DoJaNodeCode current;

	public DoJaBlockInfoArea() {
		super();
	}

	/**
	 * ブロック情報エリア（ノードタイプ別）を作成して初期設定をする
	 */
	public void create(DoJaFaverChipViewHierarchy anParent) {
		parent = anParent;
		current = null;
		setLayout(new BorderLayout());
	}

	/**
	 * ノードタイプに合わせた情報パネルを作成し、上段に配置
	 * 引数指定された対象ノードを設定
	 * @param anNode  選択ノード
	 */
	public void changeInfo(DoJaNodeCode anNode) {
		// Nodes that are not a DoJaNodeCodeInterface are ignored, so the current panel and node
		// stay in place.
		if (!(anNode instanceof DoJaNodeCodeInterface))
			return;
		current = anNode;
		int type = anNode.getNodeCodeType();
		// The old panel is taken out first, so at most one panel occupies the NORTH slot.
		if (panel != null) {
			remove(panel);
		}
		// 4:サービス 3:エリア 2:システム 1:カード
		if (type == 4) {
			panel = new DoJaBlockInfoAreaService(anNode, parent.isEmulatorGen());
		} else if (type == 3) {
			panel = new DoJaBlockInfoAreaArea(anNode, parent.isEmulatorGen());
		} else if (type == 2) {
 			panel = new DoJaBlockInfoAreaSystem(anNode, parent.isEmulatorGen());
		} else if (type == 1) {
			panel = new DoJaBlockInfoAreaCard(anNode, parent.isEmulatorGen());
		} else {
			// Any other type code leaves the area empty, and update and check then do nothing.
			panel = null;
		}
		if (panel != null) {
			add(BorderLayout.NORTH, panel);
		}
		// Refreshes the display after the child panel was swapped.
		repaint();
		updateUI();
	}

	/**
	 * 編集された場合、各項目を確認し、内部ノードツリーに設定
	 * @param anNode  FeliCaノード
	 */
	public void update(DoJaFaverChipNode anNode) throws DoJaFaverChipNodeException {
		// Only a panel whose editFlag is set is written back; each panel's check clears or keeps
		// that flag itself.
		if ((panel != null) && (panel instanceof DoJaBlockInfoAreaNode) && (((DoJaBlockInfoAreaNode)panel).isEdit())) {
			int type = current.getNodeCodeType();
			if (type == 4) {
				((DoJaBlockInfoAreaNode)panel).check(anNode, false);
			} else if (type == 3) {
 				((DoJaBlockInfoAreaNode)panel).check(anNode, false);
			} else {
				((DoJaBlockInfoAreaNode)panel).check(anNode, false);
			}
		}
	}

	/**
	 * 各項目を確認し、内部ノードツリーに設定
	 * @param anNode  FeliCaノード
	 */
	public void check(DoJaFaverChipNode anNode) throws DoJaFaverChipNodeException {
		if ((panel != null) && (panel instanceof DoJaBlockInfoAreaNode)) {
			// For a new node the panel takes its new-node path; the area panel, for example, then
			// registers the node instead of comparing it with its old code.
			boolean flag = parent.isNewNode();
			((DoJaBlockInfoAreaNode)panel).check(anNode, flag);
		}
	}
}
