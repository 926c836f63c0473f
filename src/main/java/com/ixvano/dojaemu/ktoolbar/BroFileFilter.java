package com.ixvano.dojaemu.ktoolbar;

/**
 * ブラウザ実行ファイルのFileFilterクラス (表示判定は EditorFileFilter と同じ)
 */
class BroFileFilter extends EditorFileFilter
{
    /**
     * フィルタ名の説明
     * @return フィルタ名の説明
     */
    public String getDescription()
    {
        // The inherited accept shows only directories and ".exe" files.
        return Resource.getString("BROWSER_FILTER");
    }
}
