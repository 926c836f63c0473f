/*
 * Holds the height and weight entered on the input screen as strings, together with a range and a
 * rounding step (resolution) for each axis. procLoad fills the fields from resource strings,
 * replacing bad range and resolution values with defaults and leaving a profile string untouched
 * when its resource is not a non-negative number. procSave then snaps each entered value to its
 * resolution and clamps it into the range rounded inward. procSave reads the ranges and
 * resolutions left by procLoad or by the field defaults, and all parsing and arithmetic is done by
 * BodyProfileUtil.
 */
package com.ixvano.eclipse;

/**
 * 必要情報収集入力画面に関するValueObject
 */
public final class BodyProfileBean {

    /**
     * The empty string means no profile entered; procSave falls back to it whenever an entry
     * cannot be parsed.
     */
    private static final String DEFAULT_PROFILE_HEIGHT = "";
    private static final String DEFAULT_PROFILE_WEIGHT = "";
    private static final int DEFAULT_RESOLUTION_HEIGHT = 5;
    private static final int DEFAULT_RESOLUTION_WEIGHT = 500;
    private static final int DEFAULT_RANGE_HEIGHT_MIN = 0;
    private static final int DEFAULT_RANGE_HEIGHT_MAX = 2100;
    private static final int DEFAULT_RANGE_WEIGHT_MIN = 0;
    private static final int DEFAULT_RANGE_WEIGHT_MAX = 200000;

    private String profileHeight = DEFAULT_PROFILE_HEIGHT;
    private String profileWeight = DEFAULT_PROFILE_WEIGHT;
    /**
     * These fields keep the values from procLoad; procSave rounds them only into local copies and
     * overwrites the fields only when it resets an axis to its defaults.
     */
    private int rangeHeightMin = DEFAULT_RANGE_HEIGHT_MIN;
    private int rangeHeightMax = DEFAULT_RANGE_HEIGHT_MAX;
    private int rangeWeightMin = DEFAULT_RANGE_WEIGHT_MIN;
    private int rangeWeightMax = DEFAULT_RANGE_WEIGHT_MAX;
    private int resolutionHeight = DEFAULT_RESOLUTION_HEIGHT;
    private int resolutionWeight = DEFAULT_RESOLUTION_WEIGHT;

    /**
     * リソースからデータを取得する
     *
     * @param resProfileHeight
     *            リソースの値（縦）
     * @param resProfileWeight
     *            リソースの値（横）
     * @param resRangeHeightMin
     *            レンジ フル（縦、最小）
     * @param resRangeHeightMax
     *            レンジ フル（縦、最大）
     * @param resRangeWeightMin
     *            レンジ フル（横、最小）
     * @param resRangeWeightMax
     *            レンジ フル（横、最大）
     * @param resResolutionHeight
     *            レンジ ミニ（縦解像度）
     * @param resResolutionWeight
     *            レンジ ミニ（横解像度）
     */
    public void procLoad(String resProfileHeight, String resProfileWeight,
            String resRangeHeightMin, String resRangeHeightMax, String resRangeWeightMin,
            String resRangeWeightMax, String resResolutionHeight, String resResolutionWeight) {

        try {
            // decideAppropriateBodyProfile throws for non-numeric or negative text, and the catch
            // then leaves profileHeight at its current value, which on a new bean is the empty
            // default.
            this.profileHeight = Integer.toString(BodyProfileUtil.decideAppropriateBodyProfile(resProfileHeight));
        } catch (Exception e) {
            // 0以上の数値でない空文字の場合は、フォームの初期値を設定
        }

        try {
            this.profileWeight = Integer.toString(BodyProfileUtil.decideAppropriateBodyProfile(resProfileWeight));
        } catch (Exception e) {
            // 0以上の数値でない空文字の場合は、フォームの初期値を設定
        }
        // loadCheckResolution accepts zero, and procSave later replaces a zero resolution with the
        // default through decideAppropriateResolution before any division.
        this.resolutionHeight = BodyProfileUtil.loadCheckResolution(resResolutionHeight, DEFAULT_RESOLUTION_HEIGHT);
        this.resolutionWeight = BodyProfileUtil.loadCheckResolution(resResolutionWeight, DEFAULT_RESOLUTION_WEIGHT);
        // Each bound is checked on its own here; a minimum above its maximum is only detected in
        // procSave, after rounding.
        this.rangeHeightMin = BodyProfileUtil.decideAppropriateRange(resRangeHeightMin, DEFAULT_RANGE_HEIGHT_MIN);
        this.rangeHeightMax = BodyProfileUtil.decideAppropriateRange(resRangeHeightMax, DEFAULT_RANGE_HEIGHT_MAX);
        this.rangeWeightMin = BodyProfileUtil.decideAppropriateRange(resRangeWeightMin, DEFAULT_RANGE_WEIGHT_MIN);
        this.rangeWeightMax = BodyProfileUtil.decideAppropriateRange(resRangeWeightMax, DEFAULT_RANGE_WEIGHT_MAX);
    }

    /**
     * 入力されたプロフィール値を設定する
     * レンジ・解像度・プロフィールの関係が適正であるかのチェックと
     * 値の設定を行う
     *
     * @param profileHeightString
     *        入力した縦プロフィール値
     * @param profileWeightString
     *        入力した横プロフィール値
     */
    public void procSave(String profileHeightString, String profileWeightString) {


        // 縦のレンジ最小値の設定
        int rangeHeightMinTemp = BodyProfileUtil.decideMinResolution(BodyProfileUtil.decideAppropriateRange(
                Integer.toString(rangeHeightMin), DEFAULT_RANGE_HEIGHT_MIN), BodyProfileUtil.decideAppropriateResolution(resolutionHeight, DEFAULT_RESOLUTION_HEIGHT));
        // 縦のレンジ最大値の設定
        int rangeHeightMaxTemp = BodyProfileUtil.decideMaxResolution(BodyProfileUtil.decideAppropriateRange(
                Integer.toString(rangeHeightMax), DEFAULT_RANGE_HEIGHT_MAX), BodyProfileUtil.decideAppropriateResolution(resolutionHeight, DEFAULT_RESOLUTION_HEIGHT));

        // 縦のレンジ値チェック
        if (rangeHeightMinTemp > rangeHeightMaxTemp) {
            // 縦最小をデフォルト値に
            this.rangeHeightMin = DEFAULT_RANGE_HEIGHT_MIN;
            // The local copies are reset along with the fields because the clamp below uses the
            // locals. Example: min 3, max 4, resolution 5 gives a minimum rounded up to 5 and a
            // maximum rounded down to 0, so 5 > 0 resets the axis to 0..2100 at resolution 5.
            rangeHeightMinTemp = DEFAULT_RANGE_HEIGHT_MIN;

            // 縦最大をデフォルト値に
            this.rangeHeightMax = DEFAULT_RANGE_HEIGHT_MAX;
            rangeHeightMaxTemp = DEFAULT_RANGE_HEIGHT_MAX;

            // 縦解像度をデフォルト値に
            this.resolutionHeight = DEFAULT_RESOLUTION_HEIGHT;
        }

        // 横のレンジ最小値の設定
        int rangeWeightMinTemp = BodyProfileUtil.decideMinResolution(BodyProfileUtil.decideAppropriateRange(Integer.toString(rangeWeightMin), DEFAULT_RANGE_WEIGHT_MIN), BodyProfileUtil.decideAppropriateResolution(resolutionWeight, DEFAULT_RESOLUTION_WEIGHT));
        // 横のレンジ最大値の設定
        int rangeWeightMaxTemp = BodyProfileUtil.decideMaxResolution(BodyProfileUtil.decideAppropriateRange(Integer.toString(rangeWeightMax), DEFAULT_RANGE_WEIGHT_MAX), BodyProfileUtil.decideAppropriateResolution(resolutionWeight, DEFAULT_RESOLUTION_WEIGHT));

        // 横のレンジ値チェック
        if (rangeWeightMinTemp > rangeWeightMaxTemp) {
            // 横最小をデフォルト値に
            this.rangeWeightMin = DEFAULT_RANGE_WEIGHT_MIN;
            // Same reset as for height. For example, min 100 and max 400 at resolution 500 round
            // to 500 and 0, so the axis returns to 0..200000 at resolution 500.
            rangeWeightMinTemp = DEFAULT_RANGE_WEIGHT_MIN;

            // 横最大をデフォルト値に
            this.rangeWeightMax = DEFAULT_RANGE_WEIGHT_MAX;
            rangeWeightMaxTemp = DEFAULT_RANGE_WEIGHT_MAX;

            // 横解像度をデフォルト値に
            this.resolutionWeight = DEFAULT_RESOLUTION_WEIGHT;
        }

        // 縦プロフィールの設定
        try {
            // parseInt throws for null, empty or non-numeric input, so the catch resets the height
            // to the empty default. Example: "173" at resolution 5 leaves remainder 3 ≥ 2.5 and
            // becomes 175, which the default range keeps. A negative entry rounds to a negative
            // multiple and is then raised to the range minimum.
            int profileHeight = Integer.parseInt(profileHeightString);

            // 解像度から最も近い数値にする
            int profileHeightTemp = BodyProfileUtil.decideResolution(profileHeight, BodyProfileUtil.decideAppropriateResolution(resolutionHeight, DEFAULT_RESOLUTION_HEIGHT));

            // レンジチェック
            profileHeightTemp = BodyProfileUtil.decideRange(profileHeightTemp, rangeHeightMinTemp, rangeHeightMaxTemp);

            // プロフィール値に設定
            this.profileHeight = String.valueOf(profileHeightTemp);

        } catch (Exception e) {
            // 縦プロフィール初期値
            this.profileHeight = DEFAULT_PROFILE_HEIGHT;
        }

        //　横プロフィールの設定
        try {
            // Example: "62300" at resolution 500 leaves remainder 300 ≥ 250 and becomes 62500,
            // then is clamped into 0..200000 under the default range.
            int profileWeight = Integer.parseInt(profileWeightString);

            // 解像度から最も近い数値にする
            int profileWeightTemp = BodyProfileUtil.decideResolution(profileWeight, BodyProfileUtil.decideAppropriateResolution(resolutionWeight, DEFAULT_RESOLUTION_WEIGHT));

            // レンジチェック
            profileWeightTemp = BodyProfileUtil.decideRange(profileWeightTemp, rangeWeightMinTemp, rangeWeightMaxTemp);

            // プロフィール値に設定
            this.profileWeight = String.valueOf(profileWeightTemp);

        } catch (Exception e) {
            //　横プロフィール初期値
            this.profileWeight = DEFAULT_PROFILE_WEIGHT;
        }
    }

    /**
     * The getters return whatever the last procLoad or procSave left; the profile values are
     * strings so that an empty string can stand for no entry.
     */
    public String getProfileHeight() {
        return profileHeight;
    }

    public String getProfileWeight() {
        return profileWeight;
    }

    public int getRangeHeightMax() {
        return rangeHeightMax;
    }

    public int getRangeHeightMin() {
        return rangeHeightMin;
    }

    public int getRangeWeightMax() {
        return rangeWeightMax;
    }

    public int getRangeWeightMin() {
        return rangeWeightMin;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public int getResolutionWeight() {
        return resolutionWeight;
    }

}
