/*
 * Renders a byte buffer as hex-dump text, sixteen bytes per row, each row led by a row-offset
 * header, and keeps one StringBuffer per row in the fcViewLines array supplied by the caller.
 * initViewLines builds those rows and also records, for each label, the character range it covers
 * in the full rendered text. resetView rebuilds the rows and reloads the text widget, while
 * setDataToView only appends the rows to it. viewStrToHexStr parses the widget text back into one
 * continuous hex string, and getLineNumber maps a caret offset to a row using the row length that
 * initViewLines stores in the widget.
 */
package com.ixvano.eclipse.env;

import java.util.StringTokenizer;

public class DoJaFaverChipViewerLabelController
{
    /**
     * 1行のバイト数
     */
	private final int FAVER_VIEW_COLUMN = 0x10;

    /**
     * The code treats array order as text order: finding the start of label count closes label
     * count-1 by setting its view end.
     */
    private DoJaFaverChipViewerLabelInfo[] labels;

    /**
     * One buffer per display row, so the array length fixes how many bytes are shown (16 per row);
     * each rebuild replaces every buffer.
     */
    public StringBuffer[] fcViewLines;

    private DoJaViewerStyledText fcTextArea;

    /**
     * コンストラクタ
     * @param labels
     */
    public DoJaFaverChipViewerLabelController( DoJaFaverChipViewerLabelInfo[] labels, StringBuffer[] lines, DoJaViewerStyledText txt )
    {
        this.labels = labels;
        fcViewLines = lines;
        fcTextArea = txt;
    }

    /**
     * 起動時にラベルの位置・表示文字列を行ごとに保存する。また元データをファーバチップビューの形式に変換して表示する
     *
     */
    public synchronized void initViewLines( DoJaFaverChipData fcd )
    {
        String bytestr;
        int beginofline = 0;
        for( int i = 0; i < fcViewLines.length; i++ )
        {
            // インスタンス生成、行ヘッダーの追加
            fcViewLines[i] = new StringBuffer();
            fcViewLines[i].append( this.getRowNumberString((i * FAVER_VIEW_COLUMN)) );

            // データの表示
            beginofline = (i * FAVER_VIEW_COLUMN);
            for( int col = 0; col < FAVER_VIEW_COLUMN; col++ )
            {
                fcViewLines[i].append( " " );
                // ラベルが見つかってるか
                for( int count = 0; count < labels.length; count++ )
                {
                    // ラベルの開始位置と一致
                    if( this.labels[count].begin == (beginofline + col) )
                    {
                        if( count > 0 )
                        {
                            // Sums the lengths of rows 0..i, where row i so far holds its header,
                            // the earlier " XX" groups and the space just appended, so the result
                            // lands on this byte's first hex character. Example, if each byte
                            // renders as two hex characters: for begin 0x12, row 0 is 8 + 16*3 +
                            // newline = 57 and row 1 so far is 8 + 6 + 1 = 15, giving 72. The sum
                            // is added to the field's existing value.
                            for( int prev = 0; prev < (i + 1); prev++ )
                            {
                                // ラベル開始位置 = (今の行までの文字数) + (今の列までの文字数) - (1カウント分の文字列の長さ)
                                this.labels[count].viewbeginpos += fcViewLines[prev].length();
                            }
                            this.labels[count - 1].viewendpos = labels[count].viewbeginpos - 1;
                        }
                        else
                        {
                            // The first label always starts at text offset 0, so it covers the row
                            // header; the end set here is overwritten once the next label is
                            // found.
                            this.labels[count].viewbeginpos = 0;
                            this.labels[count].viewendpos = fcViewLines[i].length() - 1;
                        }
                    }
                }
                bytestr = fcd.getHexString((beginofline + col), 1);
                fcViewLines[i].append( bytestr );
            }

            if( i < fcViewLines.length - 1 )
            {
                fcViewLines[i].append( "\n" );
            }
        }

        // The last label has no following label to close it, so its end is pushed forward by the
        // full length of all rows.
        for( int prev = 0; prev < (fcViewLines.length); prev++ )
        {
            this.labels[labels.length - 1].viewendpos += fcViewLines[prev].length();
        }

        // rowLength is taken from row 0, which includes its newline when there is more than one
        // row; rowNumberLen is the header width, 8 characters.
        this.fcTextArea.rowLength = this.fcViewLines[0].length();
        this.fcTextArea.rowNumberLen = this.getRowNumberString(0).length();
    }

    /**
     * データを変換してViewにセット
     *
     */
    public synchronized void resetView( DoJaFaverChipViewColor fcColor, DoJaFaverChipData fcd )
    {
        String bytestr;
        int beginofline = 0;
        for( int i = 0; i < fcViewLines.length; i++ )
        {
            // インスタンス生成、行ヘッダーの追加
            fcViewLines[i] = new StringBuffer();
            fcViewLines[i].append( this.getRowNumberString((i * FAVER_VIEW_COLUMN)) );

            // データの表示
            beginofline = (i * FAVER_VIEW_COLUMN);
            for( int col = 0; col < FAVER_VIEW_COLUMN; col++ )
            {
                fcViewLines[i].append( " " );
                bytestr = fcd.getHexString( (beginofline + col), 1 );
                fcViewLines[i].append( bytestr );
            }

            if(i < (fcViewLines.length - 1))
            {
                fcViewLines[i].append( "\n" );
            }
        }

        // TextAreaに設定
        try
        {
            // データのセット
            int pos = this.fcTextArea.getCaretOffset();
            // Cleared first because append alone would add the rows after the old text.
            this.fcTextArea.setText( "" );
            for( int i = 0; i < (fcViewLines.length); i++ )
            {
                if( i != (fcViewLines.length - 1) )
                {
                    this.fcTextArea.append( fcViewLines[i].toString() );
                }
                else
                {
                    this.fcTextArea.append( fcViewLines[i].toString() );
                }
            }
            // The caret goes back to its offset from before the reload and one character from it
            // is selected; any exception is ignored and leaves the widget as it was at the
            // failure.
            this.fcTextArea.setCaretOffset( pos );
            this.fcTextArea.setSelectionRange( pos, 1 );
            this.fcTextArea.showSelection();

         }
        catch(Exception e){}
    }

    /**
     * Appends to whatever the widget already holds; nothing is cleared first.
     */
    public void setDataToView()
    {
        // TextAreaに設定
        try
        {
            // データのセット
            for( int i = 0; i < (fcViewLines.length); i++ )
            {
                if( i != (fcViewLines.length - 1) )
                {
                    this.fcTextArea.append( fcViewLines[i].toString() );
                }
                else
                {
                    this.fcTextArea.append( fcViewLines[i].toString() );
                }
            }
         }
        catch(Exception e){}
   }

    /**
     * 行番号の文字列を返す
     *
     *
     */
    String getRowNumberString( int rownumber )
    {
        StringBuffer row = new StringBuffer();
        // Example: row 2 starts at byte 0x20, giving "0X0020  "; the final toUpperCase also turns
        // the "0x" prefix into "0X".
        String headerHex = Integer.toHexString( rownumber ).toUpperCase();
        row.append( "0x" );
        // Pads the offset to four hex digits; offsets above 0xFFFF produce a longer header.
        for( int i = 0; i < (4 - headerHex.length()); i++ )
        {
            row.append( "0" );
        }
        row.append( headerHex + "  " );

        return row.toString().toUpperCase();
    }

    /**
     * viewのテキストコードをHexに変換
     *
     *
     */
    public String viewStrToHexStr()
    {
        StringBuffer ret = new StringBuffer();

        // textarea内をbufferへ
        String text = this.fcTextArea.getText().toUpperCase();
        // Each non-empty line is trimmed into the existing buffers; lines beyond the buffer count
        // are dropped when the caught index exception ends the loop.
        StringTokenizer tokenizer1 = new StringTokenizer( text, "\n" );
        int i = 0;
        try
        {
            while( tokenizer1.hasMoreTokens() )
            {
                fcViewLines[i].delete( 0, fcViewLines[i].length() );
                fcViewLines[i].append( tokenizer1.nextToken().trim() );
                i++;
            }
        }
        catch( ArrayIndexOutOfBoundsException e )
        {
        }
        int lineCount = i;

        // 行ヘッダーと空白を外し、ret に代入
        for( i = 0; i < lineCount; i++ )
        {
            // Drops the first 7 characters, "0X", four digits and one header space; the remaining
            // spaces vanish in tokenizing, so "0X0010   AB CD" yields "ABCD".
            String line = ( fcViewLines[i].substring( 7 ) );
            StringTokenizer tokenizer2 = new StringTokenizer( line, " " );
            while( tokenizer2.hasMoreTokens() )
            {
                ret.append( tokenizer2.nextToken().trim() );
            }
        }

        return ret.toString();
    }

    /**
     * 指定したキャレット位置がどの行かを返す
     *
     *
     */
    public int getLineNumber(int pos)
    {
        int line_num = 0;
        int column = this.fcTextArea.rowLength;

        if(pos > 0)
        {
            // Offsets of 0 or below map to row 0. Example: with rowLength 57, offset 72 gives row
            // 1.
            line_num = (pos / column);
        }

        return line_num;
    }

    /**
     * 指定したバッファの文字列を返す
     *
     *
     */
    String getLineString(int index)
    {
        // index must lie within fcViewLines.
        return fcViewLines[index].toString();
    }
}
