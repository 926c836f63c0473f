/*
 * Builds the editing form for a card node with three hex fields, ContainerID, PMm and
 * ContainerIssue. check pads their values and stores them back on the node. When the emulator flag
 * is set, the constructor stops before creating any field and check returns the node untouched, so
 * both guards must stay in step. check runs no tree check, renaming or reorganisation, unlike the
 * area form.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.DojaHexTextField;
import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaNodeCode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * FeliCaノード情報参照・編集エリア（ノードタイプがCardノード情報）
 */
public class DoJaBlockInfoAreaCard extends DoJaBlockInfoAreaNode {

	private DojaHexTextField tbxContainerID;
	private DojaHexTextField tbxPMm;
	private DojaHexTextField tbxContainerIssue;

	/**
	 * Edited in place; check returns this same object.
	 */
	private DoJaNodeCodeCard node;

	/**
	 * ブロック情報部分(カード）を作成
	 */
	public DoJaBlockInfoAreaCard(DoJaNodeCode anNode, boolean emu) {
		node = (DoJaNodeCodeCard)anNode;
		emuType = emu;
		setLayout(new BorderLayout());
		// With the emulator flag set the panel stays empty and the three fields remain null.
		if (emuType) return;

		// 項目名（ラベル）作成
		JLabel lblContainerID = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.container_ID"));
		JLabel lblPMm = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.pmm"));
		JLabel lblContainerIssue = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.container_issue"));

		// 入力エリア作成
		tbxContainerID = new DojaHexTextField(16);
		tbxPMm = new DojaHexTextField(16);
		tbxContainerIssue = new DojaHexTextField(32);
		tbxContainerID.setColumns(36);
		tbxPMm.setColumns(36);
		tbxContainerIssue.setColumns(36);

		//イベントを設定
		tbxContainerID.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) { editFlag |= tbxContainerID.insertString(tbxContainerID,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxContainerID.insertString(tbxContainerID,ev);
				tbxContainerID.caretMove(tbxContainerID,ev);
			}
		});
		tbxPMm.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) { editFlag |= tbxPMm.insertString(tbxPMm,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxPMm.insertString(tbxPMm,ev);
				tbxPMm.caretMove(tbxPMm,ev);
			}
		});
		tbxContainerIssue.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) { editFlag |= tbxContainerIssue.insertString(tbxContainerIssue,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxContainerIssue.insertString(tbxContainerIssue,ev);
				tbxContainerIssue.caretMove(tbxContainerIssue,ev);
			}
		});
		tbxContainerID.addTextListener(new DoJaHexTextListener(tbxContainerID));
		tbxPMm.addTextListener(new DoJaHexTextListener(tbxPMm));
		tbxContainerIssue.addTextListener(new DoJaHexTextListener(tbxContainerIssue));

		tbxContainerID.setText(node.getContainerId());
		tbxPMm.setText(node.getPMm());
		tbxContainerIssue.setText(node.getIssueInfo());

		// 設定
		// コンテナＩＤ
		JPanel pnlContainerID = new JPanel();
		pnlContainerID.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlContainerID.add(lblContainerID);
		pnlContainerID.add(tbxContainerID);
		// ＰＭｍ
		JPanel pnlPMm = new JPanel();
		pnlPMm.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlPMm.add(lblPMm);
		pnlPMm.add(tbxPMm);
		// コンテナ発行情報
		JPanel pnlContainerIssue = new JPanel();
		pnlContainerIssue.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlContainerIssue.add(lblContainerIssue);
		pnlContainerIssue.add(tbxContainerIssue);
		//カード関連を設定
		JPanel pnlCard = new JPanel();
		pnlCard.setBorder(new TitledBorder(new EtchedBorder(),IAppliDevKitPlugin.getResourceString("DoJaFC.label.card_info")));
		pnlCard.setLayout(new BoxLayout(pnlCard,BoxLayout.Y_AXIS));
		pnlCard.add(pnlContainerID);
		pnlCard.add(pnlPMm);
		pnlCard.add(pnlContainerIssue);

		add(BorderLayout.CENTER, pnlCard);

		// Cleared so the new form counts as unedited; update in the owning area skips the panel
		// until a key is accepted.
		editFlag = false;
	}

	/**
	 * 各項目を確認し、内部ノードツリーに設定
	 */
	public DoJaNodeCode check(DoJaFaverChipNode node_flag, boolean anNode_flag) {
		// Mirrors the constructor guard, because with the emulator flag set the fields were never
		// built.
		if (emuType) return node;
		String cid = tbxContainerID.getText();
		String pmm = tbxPMm.getText();
		String issue = tbxContainerIssue.getText();

		// Values are left-padded to 16, 16 and 32 digits and, unlike the area form, not
		// upper-cased, e.g. ab becomes 00000000000000ab.
		node.setContainerId(addZero(cid, 16));
		node.setPMm(addZero(pmm, 16));
		node.setIssueInfo(addZero(issue, 32));
		return node;
	}
}
