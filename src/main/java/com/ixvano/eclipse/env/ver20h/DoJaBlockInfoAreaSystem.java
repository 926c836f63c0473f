/*
 * Builds a Swing panel that edits one system node and writes the entered values back into it. When
 * emuType is false, the panel shows IDm, IDi and PMi fields above the system code and key version
 * fields; when it is true, only the last two are built and the system code field is disabled. The
 * key listeners set editFlag once any edit is accepted. check() copies the fields into the node,
 * validates them, and then either registers the node as new or renames its node code. update()
 * copies the fields into the node with no validation.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.DojaHexTextField;
import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.env.DoJaFaverChipNode;
import com.ixvano.eclipse.env.DoJaFaverChipNodeException;
import com.ixvano.eclipse.env.DoJaNodeCode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DoJaBlockInfoAreaSystem extends DoJaBlockInfoAreaNode {

    private DojaHexTextField	tbxIDm;
    private DojaHexTextField	tbxIDi;
    private DojaHexTextField	tbxPMi;
    private DojaHexTextField	tbxSystemCode;
    private DojaHexTextField	tbxKeyVersion;
    /**
     * Holds the node passed to the constructor, cast there, so a node that is not a
     * DoJaNodeCodeSystem fails with ClassCastException before any field is built.
     */
    private DoJaNodeCodeSystem	node;
    /**
     * The panel's background, used to paint the disabled system code field in emuType mode.
     */
    private Color anActivatColor;
    /**
     * The node code as it was when the panel opened; check() restores it if validation fails and
     * compares against it to detect a rename.
     */
    private String preNodeCode;

    public DoJaBlockInfoAreaSystem(DoJaNodeCode node, boolean isGen) {

	this.node = (DoJaNodeCodeSystem)node;
	// While emuType is true, tbxIDm, tbxIDi and tbxPMi stay null, and every later access to them
	// is guarded by !emuType.
	emuType = isGen;
	setLayout(new BorderLayout());

	preNodeCode = node.getNodeCodeString();

	JPanel pnlSystem = new JPanel ();
	pnlSystem.setBorder(new TitledBorder(new EtchedBorder(), IAppliDevKitPlugin.getResourceString("DoJaFC.label.system_block")));
	pnlSystem.setLayout(new BoxLayout(pnlSystem, BoxLayout.Y_AXIS));

	if( !emuType ) {
		JLabel	lblIDm = new JLabel( IAppliDevKitPlugin.getResourceString("DoJaFC.label.IDM") );
		JLabel	lblIDi = new JLabel( IAppliDevKitPlugin.getResourceString("DoJaFC.label.IDI") );
		JLabel	lblPMi = new JLabel( IAppliDevKitPlugin.getResourceString("DoJaFC.label.PMI") );
			// These three fields use width 16, the same width that addZero gets when the values
			// are loaded here and saved in check() and update().
			tbxIDm = new DojaHexTextField(16);
			tbxIDi = new DojaHexTextField(16);
			tbxPMi = new DojaHexTextField(16);
			tbxIDm.setColumns( 24 );
			tbxIDi.setColumns( 24 );
			tbxPMi.setColumns( 24 );
			tbxIDm.addKeyListener( new KeyAdapter() {
				public void keyTyped( KeyEvent ev ) {
					// Both keyTyped and keyPressed route through insertString, and editFlag stays
					// set once a key was accepted, until check() clears it.
					editFlag |= tbxIDm.insertString( tbxIDm, ev);
				}
				public void keyPressed( KeyEvent ev ) {
					editFlag |= tbxIDm.insertString( tbxIDm, ev);
					tbxIDm.caretMove( tbxIDm, ev);
				}
			} );
			tbxIDi.addKeyListener( new KeyAdapter() {
				public void keyTyped( KeyEvent ev ) {
					editFlag |= tbxIDi.insertString( tbxIDi, ev);
				}
				public void keyPressed( KeyEvent ev ) {
					editFlag |= tbxIDi.insertString( tbxIDi, ev);
					tbxIDi.caretMove( tbxIDi, ev);
				}
			} );
			tbxPMi.addKeyListener( new KeyAdapter() {
				public void keyTyped( KeyEvent ev ) {
					editFlag |= tbxPMi.insertString( tbxPMi, ev);
				}
				public void keyPressed( KeyEvent ev ) {
					editFlag |= tbxPMi.insertString( tbxPMi, ev);
					tbxPMi.caretMove( tbxPMi, ev);
				}
			} );

			// 初期値の変換
			tbxIDm.setText( addZero(this.node.getIDm(), 16) );
			// Unlike these three, the system code and key version are shown as the node returns
			// them, without addZero.
			tbxIDi.setText( addZero(this.node.getIDi(), 16) );
			tbxPMi.setText( addZero(this.node.getPMi(), 16) );

			tbxIDm.addTextListener( new DoJaHexTextListener(tbxIDm) );
			tbxIDi.addTextListener( new DoJaHexTextListener(tbxIDi) );
			tbxPMi.addTextListener( new DoJaHexTextListener(tbxPMi) );

		JPanel	pnlIDm = new JPanel();
			pnlIDm.setLayout( new FlowLayout(FlowLayout.RIGHT) );
			pnlIDm.add( lblIDm );
			pnlIDm.add( tbxIDm );
		JPanel	pnlIDi = new JPanel();
			pnlIDi.setLayout( new FlowLayout(FlowLayout.RIGHT) );
			pnlIDi.add( lblIDi );
			pnlIDi.add( tbxIDi );
		JPanel	pnlPMi = new JPanel();
			pnlPMi.setLayout( new FlowLayout(FlowLayout.RIGHT) );
			pnlPMi.add( lblPMi );
			pnlPMi.add( tbxPMi );

		pnlSystem.add( pnlIDm );
		pnlSystem.add( pnlIDi );
		pnlSystem.add( pnlPMi );
		// An empty panel placed between the ID rows and the code rows in the vertical box.
		pnlSystem.add( new JPanel() );
	}

	JLabel	lblSystemCode = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.system_code"));
	JLabel	lblKeyVersion = new JLabel(IAppliDevKitPlugin.getResourceString("DoJaFC.label.key_version"));
		tbxSystemCode = new DojaHexTextField(4);
		tbxKeyVersion = new DojaHexTextField(4);
		tbxSystemCode.setColumns( 24 );
		tbxKeyVersion.setColumns( 24 );
		tbxSystemCode.addKeyListener( new KeyAdapter() {
			public void keyTyped( KeyEvent ev ) {
				editFlag |= tbxSystemCode.insertString( tbxSystemCode, ev);
			}
			public void keyPressed( KeyEvent ev) {
				editFlag |= tbxSystemCode.insertString( tbxSystemCode, ev);
				tbxSystemCode.caretMove( tbxSystemCode, ev);
			}
		}
		);
		tbxKeyVersion.addKeyListener( new KeyAdapter() {
			public void keyTyped( KeyEvent ev ) {
				editFlag |= tbxKeyVersion.insertString( tbxKeyVersion, ev);
			}
			public void keyPressed( KeyEvent ev) {
				editFlag |= tbxKeyVersion.insertString( tbxKeyVersion, ev);
				tbxKeyVersion.caretMove( tbxKeyVersion, ev);
			}
		} );

		tbxSystemCode.setText( this.node.getNodeCodeString() );
		tbxKeyVersion.setText( this.node.getKeyVersion() );

		tbxSystemCode.addTextListener( new DoJaHexTextListener(tbxSystemCode) );
		tbxKeyVersion.addTextListener( new DoJaHexTextListener(tbxKeyVersion) );

	JPanel	pnlSystemCode = new JPanel();
		pnlSystemCode.setLayout( new FlowLayout(FlowLayout.RIGHT) );
		pnlSystemCode.add( lblSystemCode );
		pnlSystemCode.add( tbxSystemCode );
	JPanel	pnlKeyVersion = new JPanel();
		pnlKeyVersion.setLayout( new FlowLayout(FlowLayout.RIGHT) );
		pnlKeyVersion.add( lblKeyVersion );
		pnlKeyVersion.add( tbxKeyVersion );

	pnlSystem.add( pnlSystemCode );
	pnlSystem.add( pnlKeyVersion );

	// Read after all rows are added, so the color matches the titled panel that holds the fields.
	anActivatColor = pnlSystem.getBackground();

	// The system code cannot be edited in this mode, so check() writes back the value that was
	// loaded.
	if(emuType) {
		tbxSystemCode.setBackground( anActivatColor );
		tbxSystemCode.setEnabled( false );
	}
	add("Center", pnlSystem);
    }


    /**
     * The system code and key version are stored into the node before validation. On failure, only
     * the node code is reset to preNodeCode before the exception is rethrown. IDi and PMi are
     * written only after validation and registration succeed, and editFlag is cleared only on that
     * path.
     */
    public DoJaNodeCode check(DoJaFaverChipNode fcn, boolean isNew )
	 throws DoJaFaverChipNodeException	{
	String idm = null;
	String idi = null;
	String pmi = null;
	String syc = null;
	String kvr = null;

	syc = tbxSystemCode.getText();
	kvr = tbxKeyVersion.getText();
	// tbxIDm is only read when emuType is not set, since otherwise the field was never created.
	if(!emuType) {
		idm = tbxIDm.getText();
	}
	node.setNodeCode( addZero(syc,4) );
	node.setKeyVersion( addZero(kvr,4) );

	// Assumes the chip node's checker is a DoJaDefaultNodeCodeCheck; any other checker fails with
	// ClassCastException.
	DoJaDefaultNodeCodeCheck nck = (DoJaDefaultNodeCodeCheck)fcn.getNodeCodeCheck();
	try {
		// idm is null here when emuType is true.
		nck.checkSystemNode( node, idm );
	} catch(DoJaFaverChipNodeException fcne) {
		node.setNodeCode( preNodeCode );
		throw fcne;
	}
	if(isNew) {
		// An exception from any of these three calls is not caught, so it leaves the node holding
		// the new code and key version.
		fcn.checkFreeBlock( node, 5 );	
		fcn.changeNodeCode( node, IAppliDevKitPlugin.getResourceString("DoJaFC.Node.div.system") );
		fcn.setSystemBlocks( node );
	} else {
	// システムエリアにノードコードを変更している。ブロック内でノードコードが変わっていないか調べる	
		if(!node.getNodeCodeString().equals(preNodeCode) && editFlag  ) {
			fcn.changeNodeCode( node, preNodeCode );
		}
	}
	if(!emuType ) {
		idi = tbxIDi.getText();
		pmi = tbxPMi.getText();
		node.setIDm( addZero(idm,16) );
		node.setIDi( addZero(idi,16) );
		node.setPMi( addZero(pmi,16) );
	}
	editFlag = false;

	return node;
    }	

    /* ノード情報の更新 */
    public void update() {

	// update() neither clears editFlag nor touches preNodeCode, so a later check() still compares
	// against the code from when the panel opened.
	if(!emuType) {
		String idm = tbxIDm.getText();
		String idi = tbxIDi.getText();
		String pmi = tbxPMi.getText();
		node.setIDm( addZero(idm,16) );
		node.setIDi( addZero(idi,16) );
		node.setPMi( addZero(pmi,16) );
	}
	String syc = tbxSystemCode.getText();
	String kvr = tbxKeyVersion.getText();
	node.setNodeCode( addZero(syc,4) );
	node.setKeyVersion( addZero(kvr,4) );
    }

}
