/*
 * Builds a Swing editor for one service node and writes the edited values back into it. The
 * constructor stacks a header block over one of two lower blocks, chosen by isPINService: a
 * five-field PIN block, or a list of 32-digit user-data rows. The header holds node code, key
 * version, block count and two read-only yes/no labels. Every key typed into any field ORs into
 * the inherited editFlag, and changes to the block count reach textValueChanged, which grows,
 * shrinks, enables and disables the rows. check copies all fields into the node, validates it,
 * then applies it to the DoJaFaverChipNode it is given, with separate sequences for a new node, a
 * renamed node and an unchanged code.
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
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DoJaBlockInfoAreaService extends DoJaBlockInfoAreaNode implements TextListener {

	/**
	 * Fewest user-data rows ever shown: getDataPanel never builds fewer, and updateTBXDataNum
	 * stops removing at the same count, written there as the literal 8.
	 */
	private final int DEFAULT_USER_DATA_NUM = 8;

	/**
	 * Highest accepted block count, 965. getDataPanel clamps to it, while check and
	 * updateTBXDataNum compare against the same value written as a literal.
	 */
	private final int LIMIT_USER_DATA_NUM = 0X3C5;

	private DojaHexTextField tbxNodeCode;
	
	private DojaHexTextField tbxKeyVersion;
	
	private DojaHexTextField tbxDataNum;

	private JLabel dspCertification;

	private JLabel dspComparison;

	/**
	 * Two display strings indexed by a boolean, element 0 for false and element 1 for true, used
	 * for the certification and comparison labels.
	 */
	private final String[] NECESSITY = {IAppliDevKitPlugin.getResourceString("DoJaFC.label.nasi") , IAppliDevKitPlugin.getResourceString("DoJaFC.label.ari") };

	/**
	 * The three vectors stay index-aligned: element i of each is row i's field, label and panel,
	 * and updateTBXDataNum appends to and removes from all three together.
	 */
	private Vector<DojaHexTextField> vTbxData;

	private Vector<JLabel> vLblData;

	private Vector<JPanel> vPnlData;
	
	/**
	 * Holds the row panels on their own, so rows can be added or removed later without rebuilding
	 * the titled panel around them.
	 */
	private JPanel pnlAllData;
	
	private DojaHexTextField tbxPIN;
	
	private DojaHexTextField tbxTryCount;
	
	private DojaHexTextField tbxTryCountMax;
	
	private DojaHexTextField tbxPINAttrB8;
	
	private DojaHexTextField tbxPINAttrBc;
	
	/**
	 * The node being edited, cast to the service subtype at construction; check mutates this same
	 * object and returns it.
	 */
	private DoJaNodeCodeService node;
	
	/**
	 * Node code at construction; check compares against it to detect a rename and restores it when
	 * a rename fails.
	 */
	private String preNodeCode;
	
	/**
	 * Service panel background, given to disabled fields. It is set at the end of getServicePanel,
	 * so that method must run before getDataPanel, getPINDataPanel and enabled use it.
	 */
	private Color anActivatColor;
	
	/**
	 * Default background of a fresh JTextField, restored on rows that updateTBXDataNum enables
	 * again.
	 */
	private Color activatColor;
	
	public DoJaBlockInfoAreaService(DoJaNodeCode node , boolean isGen){
		super();
		// A node that is not a DoJaNodeCodeService fails here with a ClassCastException.
		this.node = (DoJaNodeCodeService)node;
		this.emuType = isGen;
		this.setLayout(new BorderLayout());
		preNodeCode = node.getNodeCodeString();
		// The header is built first because it creates tbxDataNum and anActivatColor, which the
		// lower panel and enabled() both use.
		this.add("North" , getServicePanel());
		if(this.node.isPINService()){
			this.add("Center" , getPINDataPanel());			
		}else{
			this.add("Center" , getDataPanel());
		}
		enabled();
		// Cleared after building, so check starts from an unedited state.
		this.editFlag = false;
	}
	
	private JPanel getServicePanel(){
		JLabel lblNodeCode = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.node_code"));
		
		JLabel lblKeyVersion = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.key_version"));
		
		JLabel lblDataNum = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.assing_data"));
		
		JLabel lblCertification = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.certification"));
		
		JLabel lblComparison = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.comparison"));

		// Each length given here matches the width check later pads to with addZero: 8 for the
		// node code, 4 for key version and count.
		tbxNodeCode = new DojaHexTextField(8);
		tbxKeyVersion = new DojaHexTextField(4);
		tbxDataNum = new DojaHexTextField(4);
		tbxNodeCode.setColumns(16);
		tbxKeyVersion.setColumns(16);
		tbxDataNum.setColumns(16);
		dspCertification = new JLabel();
		dspComparison = new JLabel();
		
		// insertString's result is ORed in, so once any key reports an edit, editFlag stays true
		// until check clears it; keyPressed also moves the caret.
		tbxNodeCode.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxNodeCode.insertString(tbxNodeCode,ev);
			}

			public void keyPressed(KeyEvent ev){
				editFlag |= tbxNodeCode.insertString(tbxNodeCode,ev);
				tbxNodeCode.caretMove(tbxNodeCode,ev);
			}
		});

		tbxKeyVersion.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxKeyVersion.insertString(tbxKeyVersion,ev);
			}

			public void keyPressed(KeyEvent ev){
				editFlag |= tbxKeyVersion.insertString(tbxKeyVersion,ev);
				tbxKeyVersion.caretMove(tbxKeyVersion,ev);
			}
		});

		tbxDataNum.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxDataNum.insertString(tbxDataNum,ev);
			}

			public void keyPressed(KeyEvent ev){
				editFlag |= tbxDataNum.insertString(tbxDataNum,ev);
				tbxDataNum.caretMove(tbxDataNum,ev);
			}
		});
		// Fields are filled before any text listener is attached below.
		tbxNodeCode.setText(node.getNodeCodeString());
		tbxKeyVersion.setText(node.getKeyVersion());
		
		tbxDataNum.setText(node.getDataNum());
	
		tbxNodeCode.addTextListener(new DoJaHexTextListener(tbxNodeCode));
		tbxKeyVersion.addTextListener(new DoJaHexTextListener(tbxKeyVersion));
		tbxDataNum.addTextListener(new DoJaHexTextListener(tbxDataNum));
		// The panel also listens to the count so the rows follow it. textValueChanged reads
		// vTbxData, which getDataPanel creates only after this method returns.
		tbxDataNum.addTextListener(this);
		dspCertification.setText(node.getCertification()?NECESSITY[1]:NECESSITY[0]);
		dspComparison.setText(node.getComparison()?NECESSITY[1]:NECESSITY[0]);
		Dimension dim = new Dimension(135 , 15);
		dspCertification.setPreferredSize(dim);
		dspComparison.setPreferredSize(dim);
        
        JPanel pnlNodeCode = new JPanel();
        pnlNodeCode.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlNodeCode.add(lblNodeCode);
        pnlNodeCode.add(tbxNodeCode);
        
        JPanel pnlKeyVersion = new JPanel();
        pnlKeyVersion.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlKeyVersion.add(lblKeyVersion);
        pnlKeyVersion.add(tbxKeyVersion);
		
        JPanel pnlDataNum = new JPanel();
        pnlDataNum.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlDataNum.add(lblDataNum);
        pnlDataNum.add(tbxDataNum);
        
        JPanel pnlCertification = new JPanel();
        pnlCertification.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlCertification.add(lblCertification);
        pnlCertification.add(dspCertification);
        
        JPanel pnlComparison = new JPanel();
        pnlComparison.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlComparison.add(lblComparison);
        pnlComparison.add(dspComparison);
		
		JPanel pnlService = new JPanel();
		pnlService.setBorder(new TitledBorder(new EtchedBorder(),IAppliDevKitPlugin.getResourceString("DoJaFC.label.service_block")));
		pnlService.setLayout(new BoxLayout(pnlService , BoxLayout.Y_AXIS));
		pnlService.add(pnlNodeCode);
		pnlService.add(pnlKeyVersion);
		// A PIN service header omits the count and the two yes/no rows.
		if(!node.isPINService()) {
			pnlService.add(pnlDataNum);
			pnlService.add(pnlCertification);
			pnlService.add(pnlComparison);
		}
		this.anActivatColor = pnlService.getBackground();
		this.activatColor = (new JTextField()).getBackground();
		return pnlService;
	}
	
	/**
	 * Builds one row per user block, showing at least eight and at most LIMIT_USER_DATA_NUM; rows
	 * past the declared count are shown disabled.
	 */
	private JPanel getDataPanel(){
		vTbxData = new Vector<DojaHexTextField>();
		vLblData = new Vector<JLabel>();
		vPnlData = new Vector<JPanel>();
		
		int len = 0;
		int tbxNum = 0;
		try{
		// A count that is not valid hex leaves len at 0, giving eight disabled rows.
		len = Integer.parseInt(node.getDataNum() ,16);
		}catch(Exception ex){
			
		}
		
		// Example: count "0003" gives len 3 and eight rows, rows 3 to 7 disabled; "0010" gives
		// sixteen enabled rows.
		if(len < DEFAULT_USER_DATA_NUM){
			tbxNum = (int)DEFAULT_USER_DATA_NUM;
			
		}else if(len > LIMIT_USER_DATA_NUM){
			tbxNum = LIMIT_USER_DATA_NUM;
			len = LIMIT_USER_DATA_NUM;
			// The rewritten text is "3c5", three characters, so the updateTBXDataNum call this may
			// trigger stops at its four-digit check.
			tbxDataNum.setText(Integer.toHexString((int)LIMIT_USER_DATA_NUM & 0X0000FFFF));
			
		}else{
			tbxNum = len;
		}

		Vector v = node.getChildren();
		for(int i = 0 ; i < tbxNum ; i++){
			JLabel lblNo = new JLabel(new Integer(i).toString() + ":");
			vLblData.addElement(lblNo);
			final DojaHexTextField tbxData = new DojaHexTextField(32);
			tbxData.setColumns(32);

			final DojaHexTextField tbxDataFinal = tbxData;
			tbxData.addKeyListener(new KeyAdapter(){
				public void keyTyped(KeyEvent ev){
					editFlag |= tbxDataFinal.insertString(tbxDataFinal,ev);
				}

				public void keyPressed(KeyEvent ev){
					editFlag |= tbxDataFinal.insertString(tbxDataFinal,ev);
					tbxDataFinal.caretMove(tbxDataFinal,ev);
				}
			});

			tbxData.addTextListener(new DoJaHexTextListener(tbxData));

			// Rows past the number of child blocks stay empty.
			if(i < v.size()){

				DoJaFaverChipUserData data = (DoJaFaverChipUserData)v.elementAt(i);
				// The first 0x10 bytes of the block, which fill the field's 32 hex digits.
				String hex = node.getHexString(data.getDataBytes() , 0 , 0x10);
				tbxData.setText(hex);
			}

			vTbxData.addElement(tbxData);

			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			panel.add(lblNo);
			panel.add(tbxData);
			vPnlData.addElement(panel);
		}

		pnlAllData = new JPanel();
		pnlAllData.setLayout(new BoxLayout(pnlAllData , BoxLayout.Y_AXIS));
		for(int i = 0 ; i < vPnlData.size() ; i++){
			pnlAllData.add((JPanel)vPnlData.elementAt(i));
		}

		JPanel pnlData = new JPanel();
		pnlData.setBorder(new TitledBorder(new EtchedBorder(),IAppliDevKitPlugin.getResourceString("DoJaFC.label.user_block")));
	
		pnlData.setLayout(new BoxLayout(pnlData , BoxLayout.Y_AXIS));
		pnlData.add(pnlAllData);

		// Disables the padding rows between the declared count and the minimum shown.
		for(int i = len ; i < tbxNum ; i++) {
			vTbxData.elementAt(i).setEnabled(false);
			vTbxData.elementAt(i).setBackground(this.anActivatColor);
		}
		
		return pnlData;
	}
	
	private JPanel getPINDataPanel(){

		JLabel lblPIN = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.pin"));
		
		JLabel lblTryCount = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.try_count"));
		
		JLabel lblTryCountMax = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.try_count_max"));
		
		JLabel lblPINAttrB8 = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.pin_attrB8"));
		
		JLabel lblPINAttrBc = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.pin_attrBC"));

		tbxPIN = new DojaHexTextField(8);
		tbxTryCount = new DojaHexTextField(2);
		tbxTryCountMax = new DojaHexTextField(2);
		tbxPINAttrB8 = new DojaHexTextField(2);
		tbxPINAttrBc = new DojaHexTextField(2);
		
		tbxPIN.setColumns(12);
		tbxTryCount.setColumns(12);
		tbxTryCountMax.setColumns(12);
		tbxPINAttrB8.setColumns(12);
		tbxPINAttrBc.setColumns(12);
		
		tbxPIN.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxPIN.insertString(tbxPIN,ev);
			}
			
			public void keyPressed(KeyEvent ev){
				editFlag |= tbxPIN.insertString(tbxPIN,ev);
				tbxPIN.caretMove(tbxPIN,ev);
			}
		});
		
		tbxTryCount.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxTryCount.insertString(tbxTryCount,ev);
			}
			
			public void keyPressed(KeyEvent ev){
				editFlag |= tbxTryCount.insertString(tbxTryCount,ev);
				tbxTryCount.caretMove(tbxTryCount,ev);
			}
		});
		
		tbxTryCountMax.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxTryCountMax.insertString(tbxTryCountMax,ev);
			}
			
			public void keyPressed(KeyEvent ev){
				editFlag |= tbxTryCountMax.insertString(tbxTryCountMax,ev);
				tbxTryCountMax.caretMove(tbxTryCountMax,ev);
			}
		});
		
		tbxPINAttrB8.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxPINAttrB8.insertString(tbxPINAttrB8,ev);
			}
			
			public void keyPressed(KeyEvent ev){
				editFlag |= tbxPINAttrB8.insertString(tbxPINAttrB8,ev);
				tbxPINAttrB8.caretMove(tbxPINAttrB8,ev);
			}
		});
		
		tbxPINAttrBc.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent ev){
				editFlag |= tbxPINAttrBc.insertString(tbxPINAttrBc,ev);
			}
			
			public void keyPressed(KeyEvent ev){
				editFlag |= tbxPINAttrBc.insertString(tbxPINAttrBc,ev);
				tbxPINAttrBc.caretMove(tbxPINAttrBc,ev);
			}
		});

		// Unless there is exactly one child block, an empty panel is returned and the fields stay
		// unfilled and off screen; check skips its write-back in the same case.
		Vector v = node.getChildren();
		if(v.size() != 1){
			return new JPanel();
		}
		
		DoJaFaverChipUserData data = (DoJaFaverChipUserData)v.elementAt(0);
		byte[] pinData = data.getDataBytes();

		// Byte offsets within the single block: PIN bytes 0 to 3, try count 6, maximum 7,
		// attributes 8 and 12. check writes back to the same offsets.
		tbxPIN.setText(node.getHexString(pinData , 0 , 4));
		tbxTryCount.setText(node.getHexString(pinData , 6 , 1));
		tbxTryCountMax.setText(node.getHexString(pinData , 7 , 1));
		tbxPINAttrB8.setText(node.getHexString(pinData , 8 , 1));
		tbxPINAttrBc.setText(node.getHexString(pinData , 12 , 1));		
		
		tbxPIN.addTextListener(new DoJaHexTextListener(tbxPIN));
		tbxTryCount.addTextListener(new DoJaHexTextListener(tbxTryCount));
		tbxTryCountMax.addTextListener(new DoJaHexTextListener(tbxTryCountMax));
		tbxPINAttrB8.addTextListener(new DoJaHexTextListener(tbxPINAttrB8));
		tbxPINAttrBc.addTextListener(new DoJaHexTextListener(tbxPINAttrBc));
		
        JPanel pnlPIN = new JPanel();
        pnlPIN.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlPIN.add(lblPIN);
        pnlPIN.add(tbxPIN);
		
        JPanel pnlTryCount = new JPanel();
        pnlTryCount.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlTryCount.add(lblTryCount);
        pnlTryCount.add(tbxTryCount);
		
        JPanel pnlTryCountMax = new JPanel();
        pnlTryCountMax.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlTryCountMax.add(lblTryCountMax);
        pnlTryCountMax.add(tbxTryCountMax);
		
        JPanel pnlPINAttrB8 = new JPanel();
        pnlPINAttrB8.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlPINAttrB8.add(lblPINAttrB8);
        pnlPINAttrB8.add(tbxPINAttrB8);
		
        JPanel pnlPINAttrBc = new JPanel();
        pnlPINAttrBc.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlPINAttrBc.add(lblPINAttrBc);
        pnlPINAttrBc.add(tbxPINAttrBc);
		
		JPanel pnlData = new JPanel();
		pnlData.setBorder(new TitledBorder(new EtchedBorder(),IAppliDevKitPlugin.getResourceString("DoJaFC.label.user_block")));
	
		pnlData.setLayout(new BoxLayout(pnlData , BoxLayout.Y_AXIS));
		pnlData.add(pnlPIN);
		pnlData.add(pnlTryCount);
		pnlData.add(pnlTryCountMax);
		pnlData.add(pnlPINAttrB8);
		pnlData.add(pnlPINAttrBc);
		
		// When emuType is set, only the PIN stays editable.
		if(emuType)
		{
			this.tbxTryCount.setEnabled(false);
			this.tbxTryCountMax.setEnabled(false);
			this.tbxPINAttrB8.setEnabled(false);
			this.tbxPINAttrBc.setEnabled(false);
			this.tbxTryCount.setBackground(this.anActivatColor);
			this.tbxTryCountMax.setBackground(this.anActivatColor);
			this.tbxPINAttrB8.setBackground(this.anActivatColor);
			this.tbxPINAttrBc.setBackground(this.anActivatColor);
		}
		return pnlData;
	}
	
	/**
	 * Locks fields by node kind: a PIN service cannot change its node code, and area type 2 cannot
	 * change either its node code or its block count.
	 */
	public void enabled()
	{
		if(node.isPINService())
		{
			this.tbxNodeCode.setEnabled(false);
			this.tbxNodeCode.setBackground(this.anActivatColor);
		}
		if(node.getAreaType() == 2)
		{
			this.tbxNodeCode.setEnabled(false);
			this.tbxNodeCode.setBackground(this.anActivatColor);
			
			this.tbxDataNum.setEnabled(false);
			this.tbxDataNum.setBackground(this.anActivatColor);
		}
	}
	
	/**
	 * Copies the fields into the node, validates it, then updates fcn; on success it clears
	 * editFlag and returns the same node.
	 */
	public DoJaNodeCode check(DoJaFaverChipNode fcn , boolean isNew) throws DoJaFaverChipNodeException{
		String cd = tbxNodeCode.getText();
		String kvr = tbxKeyVersion.getText();
		String[] udata = null;
		
		// Code and key version are passed through addZero at their field widths before being
		// stored.
		node.setNodeCode(addZero(cd,8));
		node.setKeyVersion(addZero(kvr,4));
		
		if(node.isPINService())
		{
			String pin = addZero(this.tbxPIN.getText().trim() , 8);
			String cnt = addZero(this.tbxTryCount.getText().trim(),2);
			String max = addZero(this.tbxTryCountMax.getText().trim(),2);
			String ab8 = addZero(this.tbxPINAttrB8.getText().trim(),2);
			String abc = addZero(this.tbxPINAttrBc.getText().trim(),2);
			Vector v = this.node.getChildren();
			// With any other child count, nothing is written back to the PIN block.
			if(v.size() == 1){
			DoJaFaverChipUserData data = (DoJaFaverChipUserData)v.elementAt(0);

			byte[] b = this.node.getBytes(pin);
			data.setDataBytes(b , 0 , 0x0 , b.length);

			b = node.getBytes(cnt);
			data.setDataBytes(b , 0 , 0x6 , b.length);

			b = node.getBytes(max);
			data.setDataBytes(b , 0 , 0x7 , b.length);

			b = node.getBytes(ab8);
			data.setDataBytes(b , 0 , 0x8 , b.length);

			b = node.getBytes(abc);
			data.setDataBytes(b , 0 , 0xc , b.length);
			}
		}else{
			String num = tbxDataNum.getText();
			
			node.setDataNum(addZero(num,4));
		
			int len = 0;
			try{
				// A count that is not valid hex leaves len at 0, so no user data is built and
				// udata stays null.
				len = Integer.parseInt(num ,16);
			}catch(Exception ex){
			
			}
		
			if(len > 0x3C5){
				throw new DoJaFaverChipNodeException(IAppliDevKitPlugin.getResourceString("DoJaFC.over.lim.block"));
			}
		
			// Example: count "A" typed as one digit leaves eight rows, because updateTBXDataNum
			// ignores short text. Blocks 0 to 7 come from the fields, and blocks 8 and 9 are
			// addZero("0", 32).
			if(len > 0){
				udata = new String[len];
				for(int i = 0 ; i < udata.length ; i++){
					if(i < vTbxData.size()){
						DojaHexTextField jtf = (DojaHexTextField)vTbxData.elementAt(i);
						udata[i] = addZero(jtf.getText() , 32);						
					}else{
						udata[i] = addZero("0" , 32);
					}
				}
			}
		}
		
		// fcn must supply a DoJaDefaultNodeCodeCheck, or this cast throws.
		DoJaDefaultNodeCodeCheck nck = (DoJaDefaultNodeCodeCheck)fcn.getNodeCodeCheck();
		nck.checkServiceNode(node);

		if(!node.isPINService()){
			if(isNew){
				// Requests two blocks plus one per user block; three user blocks ask for 5.
				fcn.checkFreeBlock(node , 2 + (udata == null ? 0 : udata.length));
				fcn.changeNodeCode(node , IAppliDevKitPlugin.getResourceString("DoJaFC.Node.new.service"));
				fcn.addPINNodeCode(node , 1);
				fcn.removeNode(node , null);
				fcn.changeUserData(node , udata);
				fcn.reorganization(node);
			}else if(!node.getNodeCodeString().equals(preNodeCode) && !preNodeCode.equals("00000000") && this.editFlag){
				fcn.changeNodeCode(node , preNodeCode);
				fcn.changePINNode(node);
				try{
					fcn.removeNode(node , preNodeCode);

					fcn.changeUserData(node , udata);
					fcn.reorganization(node);
				}catch(DoJaFaverChipNodeException fcne){
					String w = node.getNodeCodeString();
					node.setNodeCode(preNodeCode);
					fcn.changeNodeCode(node,w);
					fcn.changePINNode(node);
					throw fcne;
					
				}
			}else{
				// Code unchanged, or the rename conditions not met: only the user data is
				// replaced.
				fcn.changeUserData(node , udata);
				fcn.reorganization(node);
			}
		}
		
		this.editFlag = false;
		return node;
	}
	
	/**
	 * Reacts only when the text differs from the value that getPreTextBoxDataNum reports.
	 */
	public void textValueChanged(TextEvent e){
		if(!tbxDataNum.getText().equals(tbxDataNum.getPreTextBoxDataNum())){
			updateTBXDataNum();
		}
	}

	/**
	 * Resizes the row list to the typed count and enables exactly the first count rows.
	 */
	private void updateTBXDataNum(){
		
		String numStr = tbxDataNum.getText();
		int num = 0;
		// Acts only on exactly four hex digits at or under the limit; other text leaves the rows
		// untouched.
		if(numStr.length() != 4){
			return;
		}else{
			try{
				num = Integer.parseInt(numStr , 16);
			}catch(Exception ex){
				return;
			}
		}
		
		if(num > 0x3C5){
			return;
		}
		
		int tbxNum = vTbxData.size();
		
		// New rows are numbered from the current size and start empty; they are not filled from
		// the node's children.
		if(tbxNum < num){
			for(int i = tbxNum ; i < num ; i++){
				JLabel lblNo = new JLabel(new Integer(i).toString() + ":");
				vLblData.addElement(lblNo);
				final DojaHexTextField tbxData = new DojaHexTextField(32);
				tbxData.setColumns(32);

				tbxData.addKeyListener(new KeyAdapter(){
					public void keyTyped(KeyEvent ev){
						editFlag |= tbxData.insertString(tbxData,ev);
					}
			
					public void keyPressed(KeyEvent ev){
						editFlag |= tbxData.insertString(tbxData,ev);
						tbxData.caretMove(tbxData,ev);
					}
				});
			
				tbxData.addTextListener(new DoJaHexTextListener(tbxData));
			
				vTbxData.addElement(tbxData);
			
				JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
				panel.add(lblNo);
				panel.add(tbxData);
				vPnlData.addElement(panel);
				pnlAllData.add(panel);
				pnlAllData.repaint();
			}
			updateUI();
		}else if(tbxNum > num){
			// Never drops below eight rows. Example: 16 rows and "0004" remove rows 15 down to 8,
			// then rows 0 to 3 are enabled and rows 4 to 7 disabled.
			for(int i = tbxNum ; i > num && i > 8 ; i--){
				JPanel panel = (JPanel)vPnlData.lastElement();
				DojaHexTextField tbx = (DojaHexTextField)vTbxData.lastElement();
				JLabel lbl = (JLabel)vLblData.lastElement();

				vTbxData.remove(tbx);
				vLblData.remove(lbl);
				vPnlData.remove(panel);
				pnlAllData.remove(panel);
				pnlAllData.repaint();
			}
			updateUI();
		}

		// The index carries over, so the second loop disables every row from the count onward.
		int i = 0;
		for(i = 0 ; i < vTbxData.size() && i < num ; i++) {
			DojaHexTextField tbx = vTbxData.elementAt(i);
			tbx.setEnabled(true);
			tbx.setBackground(this.activatColor);
		}
		
		for(; i < vTbxData.size() ; i++) {
			DojaHexTextField tbx = vTbxData.elementAt(i);
			tbx.setEnabled(false);
			tbx.setBackground(this.anActivatColor);
		}
	}
}
