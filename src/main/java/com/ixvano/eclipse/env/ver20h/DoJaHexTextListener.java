/*
 * Enforces the field's maximum length. When the text grows past getMaxLen, the character just
 * before the caret is removed and the caret moves back one place.
 */
package com.ixvano.eclipse.env.ver20h;

import com.ixvano.eclipse.DojaHexTextField;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

//入力制限用
public class DoJaHexTextListener implements TextListener
{

	private DojaHexTextField textField;

	public DoJaHexTextListener(DojaHexTextField tbx)
	{
		textField = tbx;
	}

	public void textValueChanged(TextEvent textevent)
	{
		String result = textField.getText();

		int pos = textField.getCaretPosition();
		if (textField.getText().length() > textField.getMaxLen()) {
			StringBuffer deleteTailString =
				new StringBuffer(textField.getText());

			// Example: a maximum of 4, text "ABCDE" and caret 3 give delete(2, 3), which leaves
			// "ABDE" with the caret at 2.
			deleteTailString.delete(pos - 1, pos);
			result = deleteTailString.toString();
			textField.setText(result);

			textField.setCaretPosition(pos - 1);

		}
	}
}
