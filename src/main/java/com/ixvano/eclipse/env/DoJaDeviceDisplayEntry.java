/*
 * Holds one emulator device's display settings and stores them as a single comma-separated line in
 * a file under the emulator's lib/skin/deviceinfo directory. The settings are the name, main and
 * sub screen sizes, keyboard type, resolution, parallax, parallax change and intensity level. load
 * reads that line, splits it with tokenToArgs and assigns fields by position through the setters,
 * validating numbers and falling back to the DEFAULT_ constants or NOMAL_KEYBOARD. save writes the
 * fields back in the same order, so the two must stay in step. remove deletes the entry's files;
 * the option bean list is kept alongside but is never loaded or saved here.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.Const;
import com.ixvano.eclipse.DeviceOptionBean;
import com.ixvano.eclipse.DeviceOptionProperty;
import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * 端末表示設定情報
 *
 */
public class DoJaDeviceDisplayEntry
{
	/**
	 * Built once when the class loads; it ends with a separator so load, save and remove append
	 * the file name directly.
	 */
	public final static String DEVICE_INFO_DIR = IAppliDevKitPlugin.getEmuPath() + File.separator + "lib"
			+ File.separator + "skin" + File.separator + "deviceinfo" + File.separator;

	public final static String DEVICE_FILE_SEPARATOR = ",";

	private String deviceName = ""; // 端末名

	private String mainWidth = ""; // 主メイン画面幅

	private String mainHeight = ""; // 主メイン画面高さ

	private String subWidth = ""; // 副メイン画面幅

	private String subHeight = ""; // 副メイン画面高さ

	private String keyboardType = ""; // 键盘type

	/**
	 * The DEFAULT_ values are the initial field values and the fallbacks used when a loaded value
	 * fails validation or a setter receives null.
	 */
	public final static String DEFAULT_RESOLUTION = "2";

	public final static String DEFAULT_PARALLAX = "0";

	public final static String DEFAULT_PARALLAX_CHANGE = "1";

	public final static String DEFAULT_INTENSITYLEVEL = "3";

	private String resolution = DEFAULT_RESOLUTION; // 解像度

	private String parallax = DEFAULT_PARALLAX; // 視差

	private String parallaxChange = DEFAULT_PARALLAX_CHANGE; // 視差変化量

	private String intensityLevel = DEFAULT_INTENSITYLEVEL; // 強度レベル

	// NOMAL_KEYBOARD
	public final static String NOMAL_KEYBOARD = "0";

	// オプション情報list
	private ArrayList<DeviceOptionBean> deviceOptionBeanList = DeviceOptionProperty.getDeviceOptionBeanDefaultList();;

	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * The name and size setters store "" for null, so their getters never return null.
	 */
	public void setDeviceName(String newDeviceName)
	{
		if (newDeviceName == null)
		{
			deviceName = "";
		} else
		{
			deviceName = newDeviceName;
		}
	}

	public String getMainWidth()
	{
		return mainWidth;
	}

	public void setMainWidth(String newMainWidth)
	{
		if (newMainWidth == null)
		{
			mainWidth = "";
		} else
		{
			mainWidth = newMainWidth;
		}
	}

	public String getMainHeight()
	{
		return mainHeight;
	}

	public void setMainHeight(String newMainHeight)
	{
		if (newMainHeight == null)
		{
			mainHeight = "";
		} else
		{
			mainHeight = newMainHeight;
		}
	}

	public String getSubWidth()
	{
		return subWidth;
	}

	public void setSubWidth(String newSubWidth)
	{
		if (newSubWidth == null)
		{
			subWidth = "";
		} else
		{
			subWidth = newSubWidth;
		}
	}

	public String getSubHeight()
	{
		return subHeight;
	}

	public void setSubHeight(String newSubHeight)
	{
		if (newSubHeight == null)
		{
			subHeight = "";
		} else
		{
			subHeight = newSubHeight;
		}
	}

	/**
	 * ファイル読み込み
	 *
	 * @param fName
	 *            ファイル名
	 */
	public void load(String fName) throws java.io.FileNotFoundException, java.io.IOException
	{
		BufferedReader reader = null;

		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(DEVICE_INFO_DIR + fName)));
			String data = "";
			String line;
			String[] readDatas;

			// Only the last line read is kept. An empty file leaves data as "", which still splits
			// into one empty field and clears the device name.
			while ((line = reader.readLine()) != null)
			{
				data = line;
			}

			// CSV形式ファイルにてデータを読む
			readDatas = tokenToArgs(data, DEVICE_FILE_SEPARATOR);

			setDeviceName(readDatas[0]); // 端末名

			try
			{
				// Fields are assigned by position. With fewer than ten fields, the later fields
				// keep their current values; fields past index 9 are ignored.
				for (int i = 1; i < readDatas.length; i++)
				{
					switch (i)
					{
						case 1: // 主画面幅
							// parseInt only validates here. A non-integer size throws
							// NumberFormatException out of load, and fields already set keep their
							// new values.
							Integer.parseInt(readDatas[i]);
							setMainWidth(readDatas[i]);
							break;
						case 2: // 主画面高さ
							Integer.parseInt(readDatas[i]);
							setMainHeight(readDatas[i]);
							break;
						case 3: // 副画面幅
							Integer.parseInt(readDatas[i]);
							setSubWidth(readDatas[i]);
							break;
						case 4: // 副画面高さ
							Integer.parseInt(readDatas[i]);
							setSubHeight(readDatas[i]);
							break;
						case 5: // 键盘type
							try
							{
								// Keyboard type must parse to 0 or 1, and its byte length in the
								// default charset must equal its character length. The parsed
								// value is stored, so "01" becomes "1"; anything else becomes
								// NOMAL_KEYBOARD.
								if ((Integer.parseInt(readDatas[i]) == 1 || Integer.parseInt(readDatas[i]) == 0)
										&& readDatas[i].getBytes().length == readDatas[i].length())
								{
									setKeyboardType(String.valueOf(Integer.parseInt(readDatas[i])));
								} else
								{
									setKeyboardType(NOMAL_KEYBOARD);
								}
							} catch (Exception e)
							{
								setKeyboardType(NOMAL_KEYBOARD);
							}
							break;
						case 6: // 解像度
							try
							{
								// Resolution accepts only 1 or 2 under the same byte-length test,
								// else DEFAULT_RESOLUTION.
								if ((Integer.parseInt(readDatas[i]) == 2 || Integer.parseInt(readDatas[i]) == 1)
										&& readDatas[i].getBytes().length == readDatas[i].length())
								{
									setResolution(String.valueOf(Integer.parseInt(readDatas[i])));
								} else
								{
									setResolution(DEFAULT_RESOLUTION);
								}
							} catch (Exception e)
							{
								setResolution(DEFAULT_RESOLUTION);
							}

							break;
						case 7: // 视差
							try
							{
								// Parallax must be a non-negative integer of at most five
								// characters. "00012" stores "12", while "-1" or "123456" fall
								// back to DEFAULT_PARALLAX.
								if (Integer.parseInt(readDatas[i]) >= 0
										&& readDatas[i].length() <= 5
										&& readDatas[i].getBytes().length == readDatas[i].length())
								{
									setParallax(String.valueOf(Integer.parseInt(readDatas[i])));
								} else
								{
									setParallax(DEFAULT_PARALLAX);
								}
							} catch (Exception e)
							{
								setParallax(DEFAULT_PARALLAX);
							}
							break;
						case 8: // 视差余量
							try
							{
								// Same rule as parallax, with DEFAULT_PARALLAX_CHANGE as the
								// fallback.
								if (Integer.parseInt(readDatas[i]) >= 0
										&& readDatas[i].length() <= 5
										&& readDatas[i].getBytes().length == readDatas[i].length())
								{
									setParallaxChange(String.valueOf(Integer.parseInt(readDatas[i])));
								} else
								{
									setParallaxChange(DEFAULT_PARALLAX_CHANGE);
								}
							} catch (Exception e)
							{
								setParallaxChange(DEFAULT_PARALLAX_CHANGE);
							}
							break;
						case 9: // 强度级别
							try
							{
								// Intensity must be 0 to 3, else DEFAULT_INTENSITYLEVEL. For these
								// five validated fields a parse failure is caught locally and
								// never aborts load.
								if (Integer.parseInt(readDatas[i]) >= 0
										&& Integer.parseInt(readDatas[i]) <= 3
										&& readDatas[i].getBytes().length == readDatas[i].length())
								{
									setIntensityLevel(String.valueOf(Integer.parseInt(readDatas[i])));
								} else
								{
									setIntensityLevel(DEFAULT_INTENSITYLEVEL);
								}
							} catch (Exception e)
							{
								setIntensityLevel(DEFAULT_INTENSITYLEVEL);
							}
							break;
					}
				}
			} catch (NumberFormatException nfe)
			{
				throw nfe;
			}
		} // <finally>
		finally
		{
			// The reader is closed whether or not parsing throws.
			if (reader != null) reader.close();
		} // </finally>
	}

	/**
	 * ファイル書き込み
	 *
	 * @param fName
	 *            ファイル名
	 */
	public void save(String fName) throws java.io.IOException
	{
		BufferedWriter writer = null;

		try
		{
			writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(DEVICE_INFO_DIR + fName)));
			// Field order matches the indices load reads. The line is written without a terminator
			// and replaces the file's earlier contents.
			String writeData = getDeviceName() + DEVICE_FILE_SEPARATOR + getMainWidth() + DEVICE_FILE_SEPARATOR
					+ getMainHeight() + DEVICE_FILE_SEPARATOR + getSubWidth() + DEVICE_FILE_SEPARATOR + getSubHeight()
					+ DEVICE_FILE_SEPARATOR + getKeyboardType();

			writeData += DEVICE_FILE_SEPARATOR + getResolution();

			writeData += DEVICE_FILE_SEPARATOR + getParallax();

			writeData += DEVICE_FILE_SEPARATOR + getParallaxChange();

			writeData += DEVICE_FILE_SEPARATOR + getIntensityLevel();
			writer.write(writeData);
			writer.close();
		} // <finally>-</finally>
		finally
		{
			if (writer != null) writer.close();
		} // </finally>
	}

	// ","の間に区切られる内容を配列にかえる。
	private String[] tokenToArgs(String tokenString, String limit)
	{
		ArrayList<String> tokenArr;

		tokenArr = tokenToList(tokenString, limit);
		return (String[]) tokenArr.toArray(new String[tokenArr.size()]);
	}

	// ","の間に区切られる内容をリストにかえる。
	private ArrayList<String> tokenToList(String tokenString, String limit)
	{
		// Splits at every separator and keeps empty fields, so "N,240,,x" gives N, 240, "" and x.
		// A string without a separator gives one element, so index 0 always exists.
		ArrayList<String> result = new ArrayList<String>();
		int i = 0;
		int j = tokenString.indexOf(limit);

		while (j >= 0)
		{
			result.add(tokenString.substring(i, j));
			i = j + 1;
			j = tokenString.indexOf(limit, i);
		}
		result.add(tokenString.substring(i));
		return result;
	}

	/**
	 * 削除するファイルを指定する
	 *
	 * @param fName
	 *            ファイル名
	 */
	public void remove(String fName)
	{
		// The file under Const.PATH_LIB_OPTIONAL_FUNCTION goes first. The file of the same name in
		// DEVICE_INFO_DIR is deleted only when the first one has been removed or was absent.
		File file = new File(Const.PATH_LIB_OPTIONAL_FUNCTION + fName);

		file.delete();

		if (file.delete() || !file.exists())
		{
			file = new File(DEVICE_INFO_DIR + fName);
			file.delete();
		}
	}

	public String getKeyboardType()
	{
		return keyboardType;
	}

	public void setKeyboardType(String keyboardType)
	{
		if (keyboardType == null)
		{
			this.keyboardType = "";
		} else
		{
			this.keyboardType = keyboardType;
		}
	}

	public String getResolution()
	{
		return resolution;
	}

	/**
	 * Unlike the name and size setters, these numeric setters map null to their DEFAULT_ constant
	 * rather than to "".
	 */
	public void setResolution(String resolution)
	{
		if (resolution == null)
		{
			this.resolution = DEFAULT_RESOLUTION;
		} else
		{
			this.resolution = resolution;
		}
	}

	public String getParallax()
	{
		return parallax;
	}

	public void setParallax(String parallax)
	{
		if (parallax == null)
		{
			this.parallax = DEFAULT_PARALLAX;
		} else
		{
			this.parallax = parallax;
		}
	}

	public String getParallaxChange()
	{
		return parallaxChange;
	}

	public void setParallaxChange(String parallaxChange)
	{
		if (parallaxChange == null)
		{
			this.parallaxChange = DEFAULT_PARALLAX_CHANGE;
		} else
		{
			this.parallaxChange = parallaxChange;
		}
	}

	public String getIntensityLevel()
	{
		return intensityLevel;
	}

	public void setIntensityLevel(String intensityLevel)
	{
		if (intensityLevel == null)
		{
			this.intensityLevel = DEFAULT_INTENSITYLEVEL;
		} else
		{
			this.intensityLevel = intensityLevel;
		}
	}

	public ArrayList<DeviceOptionBean> getDeviceOptionBeanList()
	{
		// Returns the held list itself, so a caller's changes affect this entry; it starts as
		// DeviceOptionProperty's default list.
		return deviceOptionBeanList;
	}

	public void setDeviceOptionBeanList(ArrayList<DeviceOptionBean> deviceOptionBeanList)
	{
		this.deviceOptionBeanList = deviceOptionBeanList;
	}

}
