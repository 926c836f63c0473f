/*
 * Builds the editing form for an area node: five hex fields filled from the node and two read-only
 * labels, stacked in one titled box. Key listeners raise editFlag whenever a field accepts a key.
 * enabled locks the fields that the area type or the node's position does not allow to be edited.
 * check writes the padded, upper-cased field values back to the node, runs the area check, then
 * follows the new-node, renamed-node or plain-update path of the chip node tree.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.DojaHexTextField;
import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaNodeCode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * FeliCaノード情報参照・編集エリア（ノードタイプがAreaノード情報）
 */
public class DoJaBlockInfoAreaArea extends DoJaBlockInfoAreaNode {
	private DojaHexTextField tbxNodeCode;
	private DojaHexTextField tbxKeyVersion;
	private DojaHexTextField tbxEndService;
	private DojaHexTextField tbxUsedNum;
	private DojaHexTextField tbxUnusedNum;
	private JLabel dspCertification;
	private JLabel dspComparison;
	/**
	 * Panel background, reused by enabled as the background of every locked field.
	 */
	private Color anActivatColor;
	/**
	 * Node code captured at construction; check compares the stored code with it to detect a
	 * rename.
	 */
	private String preNodeCode;
	// 幅、高さ共通
	private static final int WIDTH = 135;
	private static final int HEIGHT = 15;
	private static final Dimension DIM = new Dimension(WIDTH, HEIGHT);
	// 定数
	private final String[] NECESSITY = { IAppliDevKitPlugin.getResourceString("DoJaFC.label.nasi"),
			IAppliDevKitPlugin.getResourceString("DoJaFC.label.ari") };
	/**
	 * Index 0 is shown when the node can create a child area, index 1 when it cannot.
	 */
	private final String[] CREATABLE = { IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.crearable"),
			IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.uncrearable") };

	private DoJaNodeCodeArea node = null;

	/**
	 * ブロック情報部分(エリア）を作成
	 */
	public DoJaBlockInfoAreaArea(DoJaNodeCode anNode, boolean emu) {
		node = (DoJaNodeCodeArea)anNode;
		emuType = emu;
		setLayout(new BorderLayout());
		// Read before any field exists, so it holds the code as it was when the form opened.
		preNodeCode = anNode.getNodeCodeString();
		// 項目名（ラベル）作成
		JLabel lblNodeCode = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.node_code"));
		JLabel lblKeyVersion = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.key_version"));
		JLabel lblEndService = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.end.service"));
		JLabel lblCertification = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.child_area"));
		JLabel lblComparison = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.comparison"));
		JLabel lblUsedNum = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.assing_data"));
		JLabel lblUnusedNum = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.free.data"));
		// 入力エリア作成
		tbxNodeCode = new DojaHexTextField(8);
		tbxKeyVersion = new DojaHexTextField(4);
		tbxEndService = new DojaHexTextField(8);
		tbxUsedNum = new DojaHexTextField(4);
		tbxUnusedNum = new DojaHexTextField(4);
		tbxNodeCode.setColumns(16);
		tbxKeyVersion.setColumns(16);
		tbxEndService.setColumns(16);
		tbxUsedNum.setColumns(16);
		tbxUnusedNum.setColumns(16);

		// 表示エリア作成
		dspCertification = new JLabel();
		dspComparison = new JLabel();

		//イベントを設定
		tbxNodeCode.addKeyListener(new KeyAdapter() {
			// Both keyTyped and keyPressed can only set editFlag, so it stays set once a key was
			// accepted.
			public void keyTyped(KeyEvent ev) { editFlag |= tbxNodeCode.insertString(tbxNodeCode,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxNodeCode.insertString(tbxNodeCode,ev);
				tbxNodeCode.caretMove(tbxNodeCode,ev);
			}
		});
		tbxKeyVersion.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) { editFlag |= tbxKeyVersion.insertString(tbxKeyVersion,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxKeyVersion.insertString(tbxKeyVersion,ev);
				tbxKeyVersion.caretMove(tbxKeyVersion,ev);
			}
		});
		tbxEndService.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) { editFlag |= tbxEndService.insertString(tbxEndService,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxEndService.insertString(tbxEndService,ev);
				tbxEndService.caretMove(tbxEndService,ev);
			}
		});
		tbxUsedNum.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) { editFlag |= tbxUsedNum.insertString(tbxUsedNum,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxUsedNum.insertString(tbxUsedNum,ev);
				tbxUsedNum.caretMove(tbxUsedNum,ev);
			}
		});
		tbxUnusedNum.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent ev) { editFlag |= tbxUnusedNum.insertString(tbxUnusedNum,ev); }
			public void keyPressed(KeyEvent ev) {
				editFlag |= tbxUnusedNum.insertString(tbxUnusedNum,ev);
				tbxUnusedNum.caretMove(tbxUnusedNum,ev);
			}
		});

		// テキスト設定
		tbxNodeCode.setText(node.getNodeCodeString());
		tbxKeyVersion.setText(node.getKeyVersion());
		tbxEndService.setText(node.getEndService());
		tbxUsedNum.setText(node.getUsedBlockNum());
		tbxUnusedNum.setText(node.getUnusedBlockNum());

		//イベントを設定
		tbxNodeCode.addTextListener(new DoJaHexTextListener(tbxNodeCode));
		tbxKeyVersion.addTextListener(new DoJaHexTextListener(tbxKeyVersion));
		tbxEndService.addTextListener(new DoJaHexTextListener(tbxEndService));
		tbxUsedNum.addTextListener(new DoJaHexTextListener(tbxUsedNum));
		tbxUnusedNum.addTextListener(new DoJaHexTextListener(tbxUnusedNum));

		// 設定
		dspCertification.setText(node.canCreateArea() ? CREATABLE[0] : CREATABLE[1]);
		// NECESSITY index 1 is shown when comparison is true, index 0 otherwise.
		dspComparison.setText(node.getComparison() ? NECESSITY[1] : NECESSITY[0]);

		// 大きさ変更
		dspCertification.setPreferredSize(DIM);
		dspComparison.setPreferredSize(DIM);

		// ノードコード
		JPanel pnlNodeCode = new JPanel();
		pnlNodeCode.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlNodeCode.add(lblNodeCode);
		pnlNodeCode.add(tbxNodeCode);
		// キーバージョン
		JPanel pnlKeyVersion = new JPanel();
		pnlKeyVersion.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlKeyVersion.add(lblKeyVersion);
		pnlKeyVersion.add(tbxKeyVersion);
		// エンドサービスID
		JPanel pnlEndService = new JPanel();
		pnlEndService.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlEndService.add(lblEndService);
		pnlEndService.add(tbxEndService);
		// 割当済みデータ数
		JPanel pnlUsedNum = new JPanel();
		pnlUsedNum.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlUsedNum.add(lblUsedNum);
		pnlUsedNum.add(tbxUsedNum);
		// 空データ数
		JPanel pnlUnusedNum = new JPanel();
		pnlUnusedNum.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlUnusedNum.add(lblUnusedNum);
		pnlUnusedNum.add(tbxUnusedNum);
		// 子エリア作成可否
		JPanel pnlCertification = new JPanel();
		pnlCertification.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlCertification.add(lblCertification);
		pnlCertification.add(dspCertification);
		// 比較
		JPanel pnlComparison = new JPanel();
		pnlComparison.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlComparison.add(lblComparison);
		dspComparison.setEnabled(true);
		pnlComparison.add(dspComparison);

		//エリア関連を設定
		JPanel pnlArea = new JPanel();
		pnlArea.setBorder(new TitledBorder(new EtchedBorder(),IAppliDevKitPlugin.getResourceString("DoJaFC.label.area_block")));
		pnlArea.setLayout(new BoxLayout(pnlArea,BoxLayout.Y_AXIS));
		pnlArea.add(pnlNodeCode);
		pnlArea.add(pnlKeyVersion);
		pnlArea.add(pnlEndService);
		pnlArea.add(pnlUsedNum);
		pnlArea.add(pnlUnusedNum);
		pnlArea.add(pnlCertification);
		pnlArea.add(pnlComparison);

		// 編集不可項目用の背景色を保存
		anActivatColor = pnlArea.getBackground();
		enabled();
		add(BorderLayout.CENTER, pnlArea);
		// Cleared last, so building the form leaves the panel counted as unedited.
		editFlag = false;
	}

	/**
	 * エリア種別に応じて各項目の編集可否を設定
	 */
	public void enabled() {
		// The unused block count is locked for every area type.
		tbxUnusedNum.setEnabled(false);
		tbxUnusedNum.setBackground(anActivatColor);

		// Area types 1 and 2 also lock the used block count.
		if ((node.getAreaType() == 2) || (node.getAreaType() == 1)) {
			tbxUsedNum.setEnabled(false);
			tbxUsedNum.setBackground(anActivatColor);
		}

		// Type 2 additionally locks node code and end service.
		if (node.getAreaType() == 2) {
			tbxNodeCode.setEnabled(false);
			tbxNodeCode.setBackground(anActivatColor);
			tbxEndService.setEnabled(false);
			tbxEndService.setBackground(anActivatColor);
		} else if (node.getAreaType() == 1) {
			// Type 1 locks node code and end service only when the code is 00000000 and the parent
			// is a system node.
			if (node.getNodeCodeString().equals("00000000") && (node.getParent() instanceof DoJaNodeCodeSystem)) {
				tbxNodeCode.setEnabled(false);
				tbxNodeCode.setBackground(anActivatColor);
				tbxEndService.setEnabled(false);
				tbxEndService.setBackground(anActivatColor);
			}
		} else if (node.getAreaType() == 3) {
			// For type 3 exactly one field is locked: the node code at code 00000000 under a
			// system node, otherwise the used block count.
			if (node.getNodeCodeString().equals("00000000") && (node.getParent() instanceof DoJaNodeCodeSystem)) {
				tbxNodeCode.setEnabled(false);
				tbxNodeCode.setBackground(anActivatColor);
			} else {
				tbxUsedNum.setEnabled(false);
				tbxUsedNum.setBackground(anActivatColor);
			}
		}
	}

	/**
	 * 各項目を確認し、内部ノードツリーに設定
	 */
	public DoJaNodeCode check(DoJaFaverChipNode anNode, boolean anNode_flag) throws DoJaFaverChipNodeException {
		String cd = tbxNodeCode.getText();
		String kvr = tbxKeyVersion.getText();
		String ecd = tbxEndService.getText();
		String ub = tbxUsedNum.getText();
		String uub = tbxUnusedNum.getText();
		// Old used count, read before the setters below overwrite it and padded to 4 digits, e.g.
		// 1A becomes 001A.
		String oub = addZero(node.getUsedBlockNum(), 4);

		// Each value is left-padded to its width and upper-cased before storing, e.g. node code
		// 12ab becomes 000012AB.
		node.setNodeCode(addZero(cd, 8).toUpperCase());
		node.setKeyVersion(addZero(kvr, 4).toUpperCase());
		node.setEndService(addZero(ecd, 8).toUpperCase());
		node.setUsedBlockNum(addZero(ub, 4).toUpperCase());
		node.setUnusedBlockNum(addZero(uub, 4).toUpperCase());

		// checkAreaNode runs after the setters, so it checks the values just written to the node.
		DoJaDefaultNodeCodeCheck nck = (DoJaDefaultNodeCodeCheck)(anNode.getNodeCodeCheck());
		// エリア・ブロック情報チェック
		nck.checkAreaNode(node);

		// 新規ノードか、ノードコードが変更されたかで処理を分ける
		if (anNode_flag) {
			// New node: a type-3 area whose used count text differs from the old count first has
			// its free blocks compared. The node is then passed to changeNodeCode with the
			// new-area resource text, where the rename path passes the old code. Next it goes
			// through addPINNodeCode with 0 and is reorganised.
			if ((node.getAreaType() == 3) && (!ub.equals(oub))) {
				anNode.compareUnusedBlock(node, oub);
			}
			anNode.changeNodeCode(node, IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.area"));
			anNode.addPINNodeCode(node, 0);
			anNode.reorganization(node);
		} else if (!node.getNodeCodeString().equals(preNodeCode) && !preNodeCode.equals("00000000") && editFlag) {
			// The rename path needs a key-level edit, a changed code and an old code other than
			// 00000000.
			anNode.changeNodeCode(node, preNodeCode);
			anNode.changePINNode(node);
			anNode.reorganization(node);
		} else {
			// Otherwise compareUnusedBlock runs only after an edit that changed the used count,
			// and reorganization runs in every path.
			if (editFlag) {
				if (!ub.equals(oub)) {
					anNode.compareUnusedBlock(node, oub);
				}
			}
			anNode.reorganization(node);
		}
		// Cleared, so the owning area's update skips this panel until another key is accepted.
		editFlag = false;
		return node;
	}
}
