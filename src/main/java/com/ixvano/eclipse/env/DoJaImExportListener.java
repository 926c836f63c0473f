package com.ixvano.eclipse.env;

/**
 * jadファイル のインポート、エクスポートのアクション用リスナーです。
 */
public interface DoJaImExportListener {
}
