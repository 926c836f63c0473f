/*
 * Builds a settings dialog for one DoJaLocationInfo: date and time, a location level chosen by
 * radio buttons, latitude and longitude as a hemisphere combo plus degree, minute, second and
 * fraction fields, and altitude. The entry ID and datum are shown as read-only labels.
 * createContents fills every widget from the info object, and listeners then write each edit
 * straight back into that same object, zero-padded, with no validation. The Set button calls
 * performSet, which checks date, latitude, longitude and altitude in that order, warns about the
 * first failure, and otherwise returns the result of save. The dialog closes only when that result
 * is true.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.env.DoJaLocationInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 位置情報設定ダイアログ
 *
 */
public class DoJaLocationDialog extends DoJaAbstractDialog
{

	/**
	 * コンストラクタ
	 *
	 * @param parentShell 親シェル
	 * @param info 位置情報
	 */
	public DoJaLocationDialog(Shell parentShell, DoJaLocationInfo info)
	{
		super(parentShell, false);

		setTitle(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.dialog.title"));
		// Every listener and check reads or writes this one object, and createContents
		// dereferences it at once, so it must not be null.
		locationInfo = info;
		// The Set and Cancel buttons are built by createContents itself, in their own composite
		// under the main grid.
		super.noSetCancelButton();
	}

	/*
	 * サイズは設定しない
	 */
	@Override
	protected void setSize()
	{
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.ixvano.eclipse.DoJaAbstractDialog#createContents(org.eclipse
	 * .swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent)
	{
		// Holds the 13-column grid of every input row and is returned as the dialog contents. The
		// zero-height label and the button row go on parent instead.
		Composite composite = new Composite(parent, SWT.NULL);
		// 半角数字以外の文字チェック
		VerifyListener verifyListener = new VerifyListener()
		{
			// A keystroke passes if it is backspace (8), delete (127) or a digit 0-9, or if the
			// replacement text is empty, as when text is removed. Other text, such as a paste,
			// passes only if every char is single-byte in the default encoding and
			// Integer.parseInt gives a value of 0 or more. Any exception vetoes, including a parse
			// failure or null text. For example, "12" passes, while "1a" and "-3" are rejected.
			public void verifyText(VerifyEvent e)
			{
				try
				{
					char keychar = e.character;
					String text = e.text;
					if (keychar == 8 || keychar == 127)
					// Backspaceインで入力中の文字を変更した場合やDeleteキーを押下した場合
					{
						return;
					}
					else if (keychar >= 48 && keychar <= 57)
					// 0-9のいずれかの場合は配置
					{
						return;
					}
					else if (text != null && text.equals(""))// 消す
					{
						return;
					}

					// ペーストの文字列が数字以外であれば配置しない
					if (text.length() == text.getBytes().length && Integer.parseInt(text) >= 0)
					{
						return;
					}
					else
					{
						// それ以外の場合のみ配置しない
						e.doit = false;
					}
				}
				catch (Exception e1)
				{
					// 例外は配置しないように
					e.doit = false;
				}
			}
		};

		// 整数、小数点以外の文字チェック(先頭からの「+」「-」は入力可能とする)
		DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();

		// レイアウト　デフォルト13カラムで配置
		// 実際のカラムにあてはまるラベルだけカラム数１を設定し、他はカラム数一杯に設定する
		GridLayout gridLayout = new GridLayout();
		// Thirteen columns fit the widest row exactly: seven date fields plus six separator labels
		// for year/month/day hour:minute:second.millis. Labels spanning 13 therefore start a new
		// row.
		gridLayout.numColumns = 13;
		composite.setLayout(gridLayout);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		composite.setLayoutData(gd);

		// 0行目 ※0幅ラベル
		Label lvlObj0 = new Label(parent, SWT.NULL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 0;
		lvlObj0.setLayoutData(gd);

		// １行目　区切りライン
		Label lvlObj = new Label(composite, SWT.NULL);
		// An empty label spanning all 13 columns acts as a blank separator row, as do the later
		// labels with span 13.
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 2行目 エントリーID
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.table.entryid"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		lvlObj.setLayoutData(gd);

		// param is reused in turn for the date, latitude and longitude arrays, each read in order
		// through cnt.
		String[] param = null;
		lvlObj = new Label(composite, SWT.NULL);
		// The entry ID is shown only as a label; nothing in this dialog edits or writes it back.
		lvlObj.setText(locationInfo.getEntryId());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 11;
		lvlObj.setLayoutData(gd);

		// 3行目　区切りライン
		lvlObj = new Label(composite, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 4行目　日時 ラベル
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.table.datumdate"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 5行目　日時
		// インデックス初期化
		param = locationInfo.getStringArrayDate();
		// cnt walks the date array in the order year, month, day, hour, minute, second,
		// millisecond. The array needs at least seven elements, or the later reads throw.
		int cnt = 0;

		// 西暦
		yearTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 40;
		yearTxt.setLayoutData(gd);
		yearTxt.addVerifyListener(verifyListener);
		// The text limits of 4, 2, 2, 2, 2, 2 and 3 match the pad widths that setDateTime uses
		// when it writes the values back.
		yearTxt.setTextLimit(4);
		yearTxt.setText(param[cnt++]);

		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText("/");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);

		// 月
		monthTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		monthTxt.setLayoutData(gd);
		monthTxt.addVerifyListener(verifyListener);
		monthTxt.setTextLimit(2);
		monthTxt.setText(param[cnt++]);

		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText("/");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);

		// 日
		dayTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		dayTxt.setLayoutData(gd);
		dayTxt.addVerifyListener(verifyListener);
		dayTxt.setTextLimit(2);
		dayTxt.setText(param[cnt++]);

		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(" ");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);

		// 時
		hourTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		hourTxt.setLayoutData(gd);
		hourTxt.addVerifyListener(verifyListener);
		hourTxt.setTextLimit(2);
		hourTxt.setText(param[cnt++]);

		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(":");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);

		// 分
		minuteTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		minuteTxt.setLayoutData(gd);
		minuteTxt.addVerifyListener(verifyListener);
		minuteTxt.setTextLimit(2);
		minuteTxt.setText(param[cnt++]);

		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(":");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);

		// 秒
		secondTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		secondTxt.setLayoutData(gd);
		secondTxt.addVerifyListener(verifyListener);
		secondTxt.setTextLimit(2);
		secondTxt.setText(param[cnt++]);

		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(".");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);

		// 小数点秒
		milliSecondTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		milliSecondTxt.setLayoutData(gd);
		milliSecondTxt.addVerifyListener(verifyListener);
		milliSecondTxt.setTextLimit(3);
		milliSecondTxt.setText(param[cnt++]);

		// 6行目 区切りライン
		lvlObj = new Label(composite, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 位置情報レベル
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;

		// One radio button is made for each level item, so the button array length equals the item
		// count.
		String[] item = DoJaLocationInfo.getLocLvlItems();
		locLvlBtn = new Button[item.length];

		Group locLvlGrp = new Group(composite, SWT.SHADOW_ETCHED_IN);
		locLvlGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.locLevel"));
		// With three columns, the group wraps its radio buttons three to a row.
		locLvlGrp.setLayout(gridLayout);

		for (int i = 0; i < locLvlBtn.length; i++)
		{
			locLvlBtn[i] = new Button(locLvlGrp, SWT.RADIO);
			locLvlBtn[i].setText(item[i]);
			locLvlBtn[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 7;
		locLvlGrp.setLayoutData(gd);

		// 位置情報レベルのデフォルト選択
		int id = locationInfo.getLocLevelIndex();
		// An index of -1, or one past the last button, falls back to the first button. With four
		// buttons, a stored index of 4 selects button 0.
		if (id == -1 || id >= locLvlBtn.length)
		{
			id = 0;
		}
		locLvlBtn[id].setSelection(true);

		// 区切りライン
		lvlObj = new Label(composite, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 緯度
		param = locationInfo.getArrayLatitudeName();
		// In this array, element 0 is the combo index as a decimal string, followed by degree,
		// minute, second and fractional second.
		cnt = 0;
		// 緯度　ラベル
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.latitude"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 緯度 北緯又は南緯
		latitudeCmb = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		item = DoJaLocationInfo.getLatitudeItems();
		for (int idx = 0; idx < item.length; idx++)
		{
			latitudeCmb.add(item[idx]);
		}
		gd = new GridData();
		gd.widthHint = 20;
		latitudeCmb.setLayoutData(gd);
		// 初期値設定
		int cmbIdx = Integer.parseInt(param[cnt++]);
		// -1, or an index above the item count, falls back to the first item. With two items, a
		// stored 3 selects item 0.
		if (cmbIdx == -1 || cmbIdx > latitudeCmb.getItemCount())
		{
			cmbIdx = 0;
		}
		latitudeCmb.select(cmbIdx);

		// ダミー
		new Label(composite, SWT.NULL);
		// 度
		latitudeTxt1 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		latitudeTxt1.setLayoutData(gd);
		latitudeTxt1.addVerifyListener(verifyListener);
		// Latitude degrees take at most 2 digits, while longitude degrees take 3, matching their
		// pad widths in setLatitude and setLongitude.
		latitudeTxt1.setTextLimit(2);
		latitudeTxt1.setText(param[cnt++]);
		// . 度分のセパレータ
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());

		// 分
		latitudeTxt2 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		latitudeTxt2.setLayoutData(gd);
		latitudeTxt2.addVerifyListener(verifyListener);
		latitudeTxt2.setTextLimit(2);
		latitudeTxt2.setText(param[cnt++]);
		// . 分秒のセパレータ
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// 秒
		latitudeTxt3 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		latitudeTxt3.setLayoutData(gd);
		latitudeTxt3.addVerifyListener(verifyListener);
		latitudeTxt3.setTextLimit(2);
		latitudeTxt3.setText(param[cnt++]);

		// . 秒小数点のセパレータ
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// 小数点秒
		latitudeTxt4 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		latitudeTxt4.setLayoutData(gd);
		latitudeTxt4.addVerifyListener(verifyListener);
		latitudeTxt4.setTextLimit(3);
		latitudeTxt4.setText(param[cnt++]);

		// 区切りライン
		lvlObj = new Label(composite, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 経度
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.longitude"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		param = locationInfo.getArrayLongitudeName();
		cnt = 0;

		// 経度 東経又は西経
		longitudeCmb = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		item = DoJaLocationInfo.getLongitudeItems();
		for (int idx = 0; idx < item.length; idx++)
		{
			longitudeCmb.add(item[idx]);
		}
		gd = new GridData();
		gd.widthHint = 20;
		longitudeCmb.setLayoutData(gd);
		// 初期値設定
		cmbIdx = Integer.parseInt(param[cnt++]);
		if (cmbIdx == -1 || cmbIdx > longitudeCmb.getItemCount())
		{
			cmbIdx = 0;
		}
		longitudeCmb.select(cmbIdx);

		// ダミー
		new Label(composite, SWT.NULL);
		// 度
		longitudeTxt1 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		longitudeTxt1.setLayoutData(gd);
		longitudeTxt1.addVerifyListener(verifyListener);
		// Three digits allow longitude degrees up to 180, which checkLongitude accepts only on the
		// west side.
		longitudeTxt1.setTextLimit(3);
		longitudeTxt1.setText(param[cnt++]);
		// . 度分
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// 分
		longitudeTxt2 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		longitudeTxt2.setLayoutData(gd);
		longitudeTxt2.addVerifyListener(verifyListener);
		longitudeTxt2.setTextLimit(2);
		longitudeTxt2.setText(param[cnt++]);

		// . 分秒
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// 秒
		longitudeTxt3 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 20;
		longitudeTxt3.setLayoutData(gd);
		longitudeTxt3.addVerifyListener(verifyListener);
		longitudeTxt3.setTextLimit(2);
		longitudeTxt3.setText(param[cnt++]);
		// . 秒小数点
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// 小数点秒
		longitudeTxt4 = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		longitudeTxt4.setLayoutData(gd);
		longitudeTxt4.addVerifyListener(verifyListener);
		longitudeTxt4.setTextLimit(3);
		longitudeTxt4.setText(param[cnt++]);

		// 区切りライン
		lvlObj = new Label(composite, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 高度
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJa.Location.label.altitude"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// Altitude uses the decimal verifier, so a sign and a decimal point can be typed. However,
		// checkAltitude accepts only whole numbers, so a value such as 12.5 is typed freely but
		// rejected at Set.
		altitudeTxt = new Text(composite, SWT.RIGHT | SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.widthHint = 70;
		altitudeTxt.setLayoutData(gd);
		altitudeTxt.addVerifyListener(decimalListener);
		// Eleven chars fit the widest int, "-2147483648". An 11-digit value such as "99999999999"
		// can be typed but overflows in checkAltitude.
		altitudeTxt.setTextLimit(11);
		altitudeTxt.setText(locationInfo.getAltitude());

		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJa.Location.label2.altitude"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		lvlObj.setLayoutData(gd);

		// 区切りライン
		lvlObj = new Label(composite, SWT.NULL);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// 測地系
		lvlObj = new Label(composite, SWT.NULL);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.datum"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		lvlObj.setLayoutData(gd);

		lvlObj = new Label(composite, SWT.NULL);
		// The datum is a fixed label taken from a resource string; it is neither editable nor
		// written to locationInfo.
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.datum.combo1"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 11;
		lvlObj.setLayoutData(gd);

		// OK,キャンセルボタン
		Composite composite_button = new Composite(parent, SWT.NULL);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite_button.setLayout(gridLayout);
		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.CENTER;
		composite_button.setLayoutData(gd);

		// Setボタン
		setButton = new Button(composite_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		setButton.setLayoutData(gd);
		setButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set"));
		setButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// performSet returns true only when all four checks pass and save returns true;
				// otherwise the dialog stays open with its warning shown.
				boolean ret = performSet();

				if (ret)
				{
					// performCancel is what closes the dialog here, after a successful save.
					performCancel();
				}
			}
		});

		cancelButton = new Button(composite_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 50;
		cancelButton.setLayoutData(gd);
		cancelButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.cancel"));
		// Cancel skips validation and save. Values that the modify listeners already wrote into
		// locationInfo are not undone.
		cancelButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				performCancel();
			}
		});

		// イベントの設定
		setCngLocInfoEvent(); // 日時
		// These registrations run only after every widget has its initial text and selection, so
		// filling the widgets does not push values back into locationInfo. Their boolean results
		// are ignored.
		setCngLocLvlEvent(); // 位置情報
		setCngLatitudeEvent(); // 緯度
		setCngLongitudeEvent(); // 経度
		setCngAltitudeEvent(); // 高度

		return composite;
	}

	/**
	 * Adds one ModifyListener to each of the seven date fields. Any change rebuilds the full date
	 * string through setDateTime, so a partly typed value is written immediately. Returns false
	 * only if an exception is thrown, such as a field still being null.
	 */
	private boolean setCngLocInfoEvent()
	{
		boolean ret = true;

		try
		{
			// 日時
			Text[] dateTxt = { yearTxt, monthTxt, dayTxt, hourTxt, minuteTxt, secondTxt, milliSecondTxt };

			for (int i = 0; i < dateTxt.length; i++)
			{
				dateTxt[i].addModifyListener(new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						setDateTime();
					}
				});
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Each radio button's handler writes the button's label text, not its index, as the level
	 * name.
	 */
	private boolean setCngLocLvlEvent()
	{
		boolean ret = true;

		try
		{
			for (int i = 0; i < locLvlBtn.length; i++)
			{
				locLvlBtn[i].addSelectionListener(new SelectionListener()
				{
					public void widgetSelected(SelectionEvent e)
					{
						locationInfo.setLocLevelName(((Button) e.widget).getText());
					}

					public void widgetDefaultSelected(SelectionEvent e)
					{
					}
				});
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Both a combo selection and any edit in the four latitude fields call setLatitude, so
	 * locationInfo always gets all five parts together.
	 */
	private boolean setCngLatitudeEvent()
	{
		boolean ret = true;

		try
		{

			latitudeCmb.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					setLatitude();
				}

				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
			});

			Text[] latitudeTxt = { latitudeTxt1, latitudeTxt2, latitudeTxt3, latitudeTxt4 };

			for (int i = 0; i < latitudeTxt.length; i++)
			{
				latitudeTxt[i].addModifyListener(new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						setLatitude();
					}
				});
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Mirrors setCngLatitudeEvent for the longitude combo and its four text fields, routing every
	 * change through setLongitude.
	 */
	private boolean setCngLongitudeEvent()
	{

		boolean ret = true;

		try
		{
			longitudeCmb.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent e)
				{
					setLongitude();
				}

				public void widgetDefaultSelected(SelectionEvent e)
				{
				}
			});

			Text[] longitudeTxt = { longitudeTxt1, longitudeTxt2, longitudeTxt3, longitudeTxt4 };

			for (int i = 0; i < longitudeTxt.length; i++)
			{
				longitudeTxt[i].addModifyListener(new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						setLongitude();
					}
				});
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Each altitude edit goes to setAltitude as raw text, with no padding.
	 */
	private boolean setCngAltitudeEvent()
	{
		boolean ret = true;

		try
		{
			altitudeTxt.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					setAltitude();
				}
			});

		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Joins the fields padded to widths 4, 2, 2, 2, 2, 2 and 3, giving 17 chars. For example, "7"
	 * in the year field becomes "0007" and "7" in the millisecond field becomes "007". An empty
	 * field becomes all zeros.
	 */
	private boolean setDateTime()
	{
		boolean ret = false;

		try
		{
			StringBuffer buff = new StringBuffer();
			buff.append(setZeroPadding(yearTxt.getText(), 4));
			buff.append(setZeroPadding(monthTxt.getText(), 2));
			buff.append(setZeroPadding(dayTxt.getText(), 2));
			buff.append(setZeroPadding(hourTxt.getText(), 2));
			buff.append(setZeroPadding(minuteTxt.getText(), 2));
			buff.append(setZeroPadding(secondTxt.getText(), 2));
			buff.append(setZeroPadding(milliSecondTxt.getText(), 3));

			// The result of setStringDate passes through, but the modify listener that calls this
			// method discards it.
			ret = locationInfo.setStringDate(buff.toString());
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Element 0 is the combo's visible text, not its index, unlike the array read in
	 * createContents. It is followed by degree, minute and second padded to 2 digits and the
	 * fraction padded to 3.
	 */
	private boolean setLatitude()
	{
		boolean ret = false;

		try
		{
			String[] buff = new String[5];

			buff[0] = latitudeCmb.getText();
			buff[1] = setZeroPadding(latitudeTxt1.getText(), 2);
			buff[2] = setZeroPadding(latitudeTxt2.getText(), 2);
			buff[3] = setZeroPadding(latitudeTxt3.getText(), 2);
			buff[4] = setZeroPadding(latitudeTxt4.getText(), 3);

			ret = locationInfo.setArrayLatitudeName(buff);
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	/**
	 * Same layout as setLatitude, except degrees are padded to 3 digits. For example, "9" becomes
	 * "009".
	 */
	private boolean setLongitude()
	{
		boolean ret = false;

		try
		{
			String[] buff = new String[5];

			buff[0] = longitudeCmb.getText();
			buff[1] = setZeroPadding(longitudeTxt1.getText(), 3);
			buff[2] = setZeroPadding(longitudeTxt2.getText(), 2);
			buff[3] = setZeroPadding(longitudeTxt3.getText(), 2);
			buff[4] = setZeroPadding(longitudeTxt4.getText(), 3);

			ret = locationInfo.setArrayLongitudeName(buff);
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}

		return ret;
	}

	private boolean setAltitude()
	{
		boolean ret = false;
		try
		{
			// The raw field text, even empty, goes to setAltitude, and its result is passed back
			// to the caller.
			ret = locationInfo.setAltitude(altitudeTxt.getText());
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * ゼロパディングを行う
	 * 
	 * @param data ゼロパディング文字列
	 * @param length 最大長
	 * @return ゼロパディング文字.
	 */
	private String setZeroPadding(String data, int length)
	{
		// Adds zeros in front until data reaches length. Text already that long or longer comes
		// back unchanged, not cut. For example, ("5", 3) gives "005" and ("", 2) gives "00". Null
		// data throws, and the calling setters catch it.
		String buff = new String();
		int i;

		for (i = data.length(); i < length; i++)
		{
			buff = buff + "0";
		}
		buff = buff + data;
		return buff;
	}

	/**
	 * 入力された日時の整合性をチェックする
	 * 
	 * @return true:整合性OK false:整合性NG
	 */
	private boolean checkDateTime()
	{
		// Any empty or non-numeric field fails the parse and returns false. The millisecond field
		// is only parsed, not range-checked. The day is checked against 1-31 for every month,
		// regardless of month length.
		int yearPart = 0;
		int monthPart = 0;
		int dayPart = 0;
		int hourPart = 0;
		int minutePart = 0;
		int secondPart = 0;

		try
		{
			// 数値変換
			yearPart = Integer.parseInt(yearTxt.getText());
			monthPart = Integer.parseInt(monthTxt.getText());
			dayPart = Integer.parseInt(dayTxt.getText());
			hourPart = Integer.parseInt(hourTxt.getText());
			minutePart = Integer.parseInt(minuteTxt.getText());
			secondPart = Integer.parseInt(secondTxt.getText());
			Integer.parseInt(milliSecondTxt.getText());
		}
		catch (NumberFormatException e)
		{
			return false;
		}

		// 西暦
		if (yearPart < 1 || yearPart > 9999)
		{
			return false;
		}

		// 月
		if (monthPart < 1 || monthPart > 12)
		{
			return false;
		}

		// 日
		if (dayPart < 1 || dayPart > 31)
		{
			return false;
		}

		// 時
		if (hourPart < 0 || hourPart > 23)
		{
			return false;
		}

		// 分
		if (minutePart < 0 || minutePart > 59)
		{
			return false;
		}

		// 秒
		if (secondPart < 0 || secondPart > 59)
		{
			return false;
		}

		return true;
	}

	/**
	 * 入力された緯度の整合性をチェックする
	 * 
	 * @return true:整合性OK false:整合性NG
	 */
	private boolean checkLatitude()
	{
		// Fails on any empty or non-numeric part. The degrees are signed from the combo, then each
		// part is range-checked in turn. The value in centisecondVal may have up to three digits,
		// 0-999.
		int degreeVal = 0;
		int minuteVal = 0;
		int secondVal = 0;
		int centisecondVal = 0;
		// Index 1 is the second combo item, which the code treats as the southern hemisphere and
		// negates.
		int prefixIndex = latitudeCmb.getSelectionIndex();
		boolean ret = true;

		try
		{
			// 数値に変換
			degreeVal = Integer.parseInt(latitudeTxt1.getText());
			minuteVal = Integer.parseInt(latitudeTxt2.getText());
			secondVal = Integer.parseInt(latitudeTxt3.getText());
			centisecondVal = Integer.parseInt(latitudeTxt4.getText());
		}
		catch (Exception e)
		{
			return false;
		}

		// 南緯の場合-1を乗算
		if (prefixIndex == 1)
		{
			degreeVal = degreeVal * (-1);
		}

		// 整合性チェック

		if (degreeVal < -90 || degreeVal > 90)
		{
			// 度 -90から90
			ret = false;
		}
		else if (minuteVal < 0 || minuteVal > 59)
		{
			// 分 0から59
			ret = false;
		}
		else if (secondVal < 0 || secondVal > 59)
		{
			// 秒 0から59
			ret = false;
		}
		else if (centisecondVal < 0 || centisecondVal > 999)
		{
			// 小数点 0から999
			ret = false;
		}
		else
		{
			if (Math.abs(degreeVal) == 90 && (minuteVal != 0 || secondVal != 0 || centisecondVal != 0))
			{
				// 整数部の絶対値が90の場合、小数点以下の部分は無条件で「0」とする
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 入力された経度の整合性をチェックする
	 * 
	 * @return true:整合性OK false:整合性NG
	 */
	private boolean checkLongitude()
	{
		// Longitude allows -180 up to, but not including, 180 degrees after signing. Index 1 marks
		// the west side and is negated.
		int degreeVal = 0;
		int minuteVal = 0;
		int secondVal = 0;
		int centisecondVal = 0;
		int prefixIndex = longitudeCmb.getSelectionIndex();
		boolean ret = true;

		try
		{
			// 数値に変換
			degreeVal = Integer.parseInt(longitudeTxt1.getText());
			minuteVal = Integer.parseInt(longitudeTxt2.getText());
			secondVal = Integer.parseInt(longitudeTxt3.getText());
			centisecondVal = Integer.parseInt(longitudeTxt4.getText());
		}
		catch (Exception e)
		{
			return false;
		}

		// 西経の場合-1を乗算
		if (prefixIndex == 1)
		{
			degreeVal = degreeVal * (-1);
		}

		// 整合性チェック

		if (degreeVal < -180 || degreeVal >= 180)
		{
			// 度 -180以上180未満
			ret = false;
		}
		else if (minuteVal < 0 || minuteVal > 59)
		{
			// 分 0から59
			ret = false;
		}
		else if (secondVal < 0 || secondVal > 59)
		{
			// 秒 0から59
			ret = false;
		}
		else if (centisecondVal < 0 || centisecondVal > 999)
		{
			// 小数点 0から999
			ret = false;
		}
		else
		{
			if (degreeVal == -180 && (minuteVal != 0 || secondVal != 0 || centisecondVal != 0))
			{
				// 整数部が-180の場合、小数点以下の部分は無条件で「0」とする
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 入力された高度の整合性をチェックする
	 * 
	 * @return true:整合性OK false:整合性NG
	 */
	private boolean checkAltitude()
	{

		// Only whole numbers in int range pass. "+12" and "-5" parse, while "", "12.5" and values
		// past plus or minus 2147483647 fail.
		boolean ret = true;

		try
		{
			// 数値に変換
			Integer.parseInt(altitudeTxt.getText());
		}
		catch (Exception e)
		{
			ret = false;
		}

		return ret;
	}

	/*
	 * setボタン押下時の処理 (非 Javadoc)
	 * 
	 * @see com.ixvano.eclipse.DoJaAbstractDialog#performSet()
	 */
	public boolean performSet()
	{
		// 日時
		if (!checkDateTime())
		{
			// The checks stop at the first failure, so only one warning is shown per Set press,
			// starting with the date.
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.date"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// 緯度
		if (!checkLatitude())
		{
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.latitude"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// 経度
		if (!checkLongitude())
		{
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.longitude"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// 高度
		if (!checkAltitude())
		{
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.altitude"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// save is reached only after all four checks pass, and its result decides whether the Set
		// handler closes the dialog.
		return locationInfo.save(); // 位置情報クラスへ保存
	}

	/**
	 * メッセージボックスを開く
	 * 
	 * @param msg 表示するメッセージ
	 * @param title ボックスに表示するタイトル
	 * @param style 表示するアイコンボタンのスタイル
	 * @return ユーザーの選択したボタンに依存。例: SWT.OK
	 */
	private int openMessageBox(String msg, String title, int style)
	{
		// The box is parented to the base dialog's cshell and made PRIMARY_MODAL. performSet
		// ignores the button code that open returns.
		MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);

		return msgBox.open();
	}

	/**
	 * 変更項目が確定したモジュールクラス
	 */
	private DoJaLocationInfo locationInfo;

	/**
	 * 日時
	 */
	private Text yearTxt;
	/**
	 * Each date field is padded to its text limit when setDateTime writes it back.
	 */
	private Text monthTxt;
	private Text dayTxt;
	private Text hourTxt;
	private Text minuteTxt;
	private Text secondTxt;
	private Text milliSecondTxt;

	/**
	 * 位置情報レベル
	 */
	private Button[] locLvlBtn;

	/**
	 * 緯度
	 */
	private Combo latitudeCmb;
	/**
	 * latitudeTxt1 to latitudeTxt4 hold degree, minute, second and fractional second, matching
	 * elements 1-4 of the latitude array.
	 */
	private Text latitudeTxt1;
	private Text latitudeTxt2;
	private Text latitudeTxt3;
	private Text latitudeTxt4;

	/**
	 * 経度
	 */
	private Combo longitudeCmb;
	/**
	 * Same order as the latitude fields, except degrees allow three digits.
	 */
	private Text longitudeTxt1;
	private Text longitudeTxt2;
	private Text longitudeTxt3;
	private Text longitudeTxt4;

	/**
	 * 高度
	 */
	private Text altitudeTxt;

	/**
	 * ボタン
	 */
	private Button setButton;
	/**
	 * Both buttons are created in createContents and sized to a width hint of 50.
	 */
	private Button cancelButton;
}
