package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * ブックマークウィンドウのエントリの実装クラス
 *
 */
class BookmarkEntry
{
  /**
   * ブックマークデータで管理するブックマークの名前
   */
  private String bookmarkName;
  
  /**
   * ブックマークデータで管理する対処のURL（一般的なWebページのURL）
   */
  private String url;
  
  /**
   * ブックマークデータで管理するこのbookmarkNameのデータが登録された
   * 順番番号
   */
  private int no;
  
  /**
   * コンストラクタ
   * すべてのフィールドを初期値（空文字列 or 0）で初期化する
   */
  public BookmarkEntry() {
    // The setters map null to "", so the getters never return null.
    bookmarkName = "";
    url = "";
    no = 0;
  }
  
  /**
   * ブックマークデータで管理するブックマークを設定する<br>
   * <br>
   * 
   * @param name ブックマークの名前
   */
  public void setBookmarkName(String name) {
    if (name == null) {
      bookmarkName = "";
    } else {
      bookmarkName = name;
    }
  }

  /**
   * ブックマークデータでブックマークを取得する<br>
   * <br>
   * 
   * @return 取得したブックマークの文字列表現<br>
   */
  public String getBookmarkName() {
    return bookmarkName;
  }

  /**
   * ブックマークデータでブックマークの URL を設定する<br>
   * <br>
   * 
   * @param url ブックマークの URL の文字列表現
   */
  public void setUrl(String url) {
    if (url == null) {
      this.url = "";
    } else {
      this.url = url;
    }
  }

  /**
   * ブックマークデータで取得したブックマークの URLの文字列表現を取得する<br>
   * <br>
   * 
   * @return 指定したURLの文字列表現<br>
   */
  public String getUrl() {
    return url;
  }
  
  /**
   * ブックマークデータで管理するこのbookmarkNameのデータが登録された順番番号を
   * 設定する
   * 
   * @param no このbookmarkNameのデータが登録された順番番号
   */
  public void setNo(int no) {
    this.no = no;
  }
  
  /**
   * ブックマークデータで管理するこのbookmarkNameのデータが登録された順番番号を
   * 取得する
   * @return このbookmarkNameのデータが登録された順番番号<br>
   */
  public int getNo() {
    return no;
  }

  /**
   * 指定のブックマークファイルのパスからブックマークを読み込む<br>
   * <br>
   * ブックマークファイルの表記は、パス上の1行目に URL、2行目にブックマークの名前とする。<br>
   * 
   * @param path ブックマークファイルのパス
   * @return 0：正常<br>
   *         1：ファイルが発見できなかった<br>
   *         2：ファイルを読み込めなかった<br>
   *         3：その他のエラー<br>
   */
  public int load(String path) {
    // Codes returned: 0 ok, 1 missing file, 2 read error, 3 other. FileNotFoundException is caught
    // before IOException because it is a subclass.
    int result = 0;
    BufferedReader breader = null;

    try {
      // The reader uses the platform default charset, the same one save writes with.
      breader = new BufferedReader(new InputStreamReader(
                                    new FileInputStream(path)));

      String line = breader.readLine();
      // An empty file has no URL line and ends up as code 3.
      if (null == line) {
        throw new IllegalArgumentException();
      }
      setUrl(line);

      // A missing second line yields null, which setBookmarkName stores as "".
      line = breader.readLine();
      setBookmarkName(line);

      breader.close();
      breader = null;
    } catch (FileNotFoundException e) {
      // ファイルが発見できなかった場合
      result = 1;
    } catch (IOException e) {
      // ファイルを読み込めなかった場合
      result = 2;
    } catch (Exception e) {
      // その他のエラー
      result = 3;
    }
    return result;
  }

  /**
   * 現在と同じブックマーク形式で、ファイルに保存する<br>
   * 
   * @param path 指定のファイルのパス
   * @return 0：正常<br>
   *         1：ファイルに保存できなかった<br>
   *         2：その他のエラー<br>
   */
  public int save(String path) {
    int result = 0;
    BufferedWriter bwriter = null;
    try {
      bwriter = new BufferedWriter(new OutputStreamWriter(
                                    new FileOutputStream(path)));
      // Writes the same two-line layout load reads: URL first, then name, each ending in "\n".
      bwriter.write(url + "\n");          // URLを書き込み
      bwriter.write(bookmarkName + "\n"); // ブックマークの名前を書き込み

      bwriter.close();
      bwriter = null;
    } catch (IOException e) {
      // ファイルに保存できなかった場合
      result = 1;
    } catch (Exception e) {
      // その他のエラー
      result = 2;
    }
    return result;
  }
}
