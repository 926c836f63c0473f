package com.ixvano.eclipse.env;

import java.util.ArrayList;

/**
 * An import/export listener that supplies the options to export.
 */
public interface DoJaExportListener extends DoJaImExportListener
{

	/**
	 * Exportするリストを取得する
	 *
	 * @return Exportするオプション {@link ArrayList}
	 */
	public ArrayList get();

}
