/*
 * Static integer helpers for the input screen, with no state of their own. They parse resource
 * strings with fallbacks to defaults, round a value half-up to a multiple of a resolution, round
 * range bounds inward and clamp values into a range. decideResolution is the core rounding step;
 * decideMinResolution and decideMaxResolution build on it so that a rounded range never extends
 * past its original bounds.
 */
package com.ixvano.eclipse;

/**
 * 必要情報収集入力画面が呼び出す計算用アルゴリズム
 */
public final class BodyProfileUtil {

    /**
     * コンストラクタ
     */
    private BodyProfileUtil() {
    }

    /**
     * リソースから取得した解像度値が適切かを調べ適切な値を返却する
     *
     * @param resResolutionHeight
     *            リソースから取得した解像度
     * @param defaultResolutionHeight
     *            初期解像度値
     * @return バランスよく調整された値
     */
    public static int loadCheckResolution(String resResolutionHeight, int defaultResolutionHeight) {
        // Only negatives and unparsable text fall back, so zero passes here, unlike in
        // decideAppropriateResolution, which also rejects zero.
        int returnValue = defaultResolutionHeight;
        try {
            int resResolutionHeightTemp = Integer.parseInt(resResolutionHeight);
            if (resResolutionHeightTemp < 0) {
                returnValue = defaultResolutionHeight;
            } else {
                returnValue = resResolutionHeightTemp;
            }
        } catch (Exception e) {
            returnValue = defaultResolutionHeight;
        }
        return returnValue;
    }

    /**
     * リソースから取得した解像度値が適切かを調べ適切な値を返却する
     *
     * @param resResolutionHeight
     *            リソースから取得した解像度
     * @param defaultResolutionHeight
     *            初期解像度値
     * @return バランスよく調整された値
     */
    public static int decideAppropriateResolution(int resResolutionHeight, int defaultResolutionHeight) {
        // Zero and negative resolutions are replaced, so callers can safely use the result as a
        // divisor.
        int returnValue = resResolutionHeight;
        if (returnValue <= 0) {
            returnValue = defaultResolutionHeight;
        }
        return returnValue;
    }

    /**
     * リソースから取得した範囲値が適切かを調べ適切な値を返却する
     *
     * @param resRange
     *            リソースから取得した範囲値
     * @param defaultRange
     *            初期範囲値
     * @return バランスよく調整された値
     */
    public static int decideAppropriateRange(String resRange, int defaultRange) {
        // Null, empty, non-numeric or negative text yields defaultRange; zero is accepted as a
        // valid bound.
        int returnValue = defaultRange;
        try {
            int resRangeTemp = Integer.parseInt(resRange);
            if (resRangeTemp < 0) {
                returnValue = defaultRange;
            } else {
                returnValue = resRangeTemp;
            }
        } catch (Exception e) {
            returnValue = defaultRange;
        }
        return returnValue;
    }

    /**
     * リソースから取得したアプリプロフィールが適切かを調べ適切な値を返却する
     *
     * @param resBodyProfile
     *            リソースから取得したアプリプロフィール
     * @return バランスよく調整された値
     * @throws Exception
     *            値が0以上の数値でない場合に例外をスロー
     */
    public static int decideAppropriateBodyProfile(String resBodyProfile) throws Exception {
        // parseInt's NumberFormatException propagates unchanged, so non-numbers and negatives
        // surface as different exception types.
        int returnValue = Integer.parseInt(resBodyProfile);
        if (returnValue < 0) {
            throw new Exception("0以上の数値でない");
        }
        return returnValue;
    }

    /**
     * アプリプロフィールが規定範囲内かを判定し、適切な値を返却する
     *
     * @param bodyProfile
     *            判定するプロフィール
     * @param min
     *            範囲の最小値
     * @param max
     *            範囲の最大値
     * @return 基準を満たすように変換された値
     */
    public static int decideRange(int bodyProfile, int min, int max) {
        // When min exceeds max the result is max, because the upper test runs last.
        int returnValue = bodyProfile;
        if (returnValue < min) {
            returnValue = min;
        }
        if (returnValue > max) {
            returnValue = max;
        }

        return returnValue;
    }

    /**
     * アプリプロフィールが属する解像度の値に変換する
     *
     * @param bodyProfile
     *            解像度で変換されるプロフィール
     * @param resolution
     *            変換規定となる解像度
     * @return 規定解像度上の値
     */
    public static int decideResolution(int bodyProfile, int resolution) {

        int returnValue = bodyProfile;
        if (resolution != 0) { // 解像度が0の時は、解像度による変換をしない
            // アプリプロフィールの値を解像度で割った「あまり」を求める
            int surplus = returnValue % resolution;
            // アプリプロフィールの値を解像度で割った商を求める
            int short_return_value = returnValue / resolution;
            // ・あまりが解像度の半分以上の数値の場合、返却値を(商+1)*解像度とする
            // ・あまりが解像度の半分未満の場合、返却値を商*解像度とする
            if (surplus >= (resolution / 2.0)) {
                // Comparing with resolution / 2.0 keeps the halfway point exact for odd
                // resolutions. At resolution 5, remainder 2 rounds down and 3 rounds up, whereas
                // integer division would put the threshold at 2. Ties round up: 7 at resolution 2
                // becomes 8.
                returnValue = (short_return_value + 1) * resolution;
            } else {
                // For negative input Java's remainder is zero or negative, so with a positive
                // resolution this branch is taken and the value moves toward zero: -7 at
                // resolution 5 gives -5.
                returnValue = short_return_value * resolution;
            }
        }
        return returnValue;

    }

    /**
     * アプリプロフィールを解像度で割り切って、元の数値より小さくならないように変換する
     *
     * @param bodyProfile
     *            解像度で変換されるプロフィール
     * @param resolution
     *            変換規定となる解像度
     * @return 規定解像度上の値
     */
    public static int decideMinResolution(int bodyProfile, int resolution) {

        int returnValue = 0;
        if (resolution != 0) { // 解像度が0の時は、解像度による変換をしない
            // Example: 7 at resolution 5 rounds to 5, which is below 7, so it is raised to 10; 8
            // rounds to 10 directly. A zero resolution makes the method return 0.
            int bodyProfileTemp = decideResolution(bodyProfile, resolution);

            if (bodyProfileTemp < bodyProfile) {
                // アプリプロフィールの値を解像度で割った商を求める
                int short_return_value = bodyProfile / resolution;
                // (商+1)*解像度とする
                bodyProfileTemp = (short_return_value + 1) * resolution;
            }
            returnValue = bodyProfileTemp;
        }
        return returnValue;
    }

    /**
     * アプリプロフィールを解像度で割り切って、元の数値より大きくならないように変換する
     *
     * @param bodyProfile
     *            解像度で変換されるプロフィール
     * @param resolution
     *            変換規定となる解像度
     * @return 規定解像度上の値
     */
    public static int decideMaxResolution(int bodyProfile, int resolution) {

        int returnValue = 0;
        if (resolution != 0) { // 解像度が0の時は、解像度による変換をしない
            // Example: 8 at resolution 5 rounds to 10, which is above 8, so it drops to 5; 7
            // rounds to 5 directly. A zero resolution makes the method return 0.
            int bodyProfileTemp = decideResolution(bodyProfile, resolution);

            if (bodyProfileTemp > bodyProfile) {
                // アプリプロフィールの値を解像度で割った商を求める
                int short_return_value = bodyProfile / resolution;
                // (商)*解像度とする
                bodyProfileTemp = short_return_value * resolution;
            }
            returnValue = bodyProfileTemp;
        }
        return returnValue;
    }

}
