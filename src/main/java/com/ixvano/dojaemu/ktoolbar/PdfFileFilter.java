package com.ixvano.dojaemu.ktoolbar;

/**
 * PDF参照ツール実行ファイルのFileFilterクラス (表示判定は EditorFileFilter と同じ)
 */
class PdfFileFilter extends EditorFileFilter
{
    /**
     * フィルタ名の説明
     * @return フィルタ名の説明
     */
    public String getDescription()
    {
        // Only the description differs; which files are shown comes from EditorFileFilter.
        return Resource.getString("PDF_TOOL_FILTER");
    }
}
