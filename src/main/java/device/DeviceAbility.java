/*
 * Holds a device's ability flags and fills them from three packed words. The words are placed in
 * abilityFlags, then decodeAbilities turns each positive word into boolean fields, one fixed bit
 * per field, and toString prints the words with the flags. Nothing decodes on its own: until
 * decodeAbilities runs, every flag keeps its earlier value, false on a new object. model and
 * appVer are separate values that decoding does not touch.
 */
package device;

import java.util.Arrays;

/**
 * Plain data object with public mutable fields and no constructor logic, so a new instance starts
 * with three zero words, all flags false, model 0 and appVer null.
 */
public class DeviceAbility {
    /**
     * Three packed ability words, indexed 0 to 2; decodeAbilities reads each one on its own, only
     * bits 0 to 31 of it, and only when the word is positive.
     */
    public long[] abilityFlags = new long[3];
    /**
     * Filled from bit 23 of word 0.
     */
    public boolean isEnableWdr;

    /**
     * Each boolean from here down gets its value from one bit of one ability word inside
     * decodeAbilities, except enableSmartHome and enableOMLPedestrianDetect, which are not among
     * the decoded bits and change only by direct assignment.
     */
    public boolean sdFlag;
    public boolean outdoorFlag;
    public boolean isEnablePTZ;
    public boolean zoomFlag;
    public boolean rs485Flag;
    public boolean ioAlarmFlag;
    public boolean onvifFlag;
    public boolean p2pFlag;
    public boolean wpsFlag;
    public boolean audioFlag;
    public boolean talkFlag;
    public boolean bDuplexVoice;
    public boolean bNetworkAdapter;
    public boolean bStreamMode;
    /**
     * Unlike every other flag, this one becomes true when its bit, bit 16 of word 0, is 0; it
     * still stays false while word 0 is zero or negative, because then no decoding happens.
     */
    public boolean bMotionArea;
    public boolean bOneKeyCall;
    public boolean bNightVisionSchedule;
    public boolean isEnableAudioDetect;
    public boolean isEnableTemperatureDetect;
    public boolean isEnableHumidityDetect;
    public boolean isEnablePIRDetect;
    public boolean isEnableLedOnOff;
    public boolean isEnableNightLight;
    public boolean isEnableIpcTipVoice;
    public boolean isEnableChangeVoice;
    public boolean isEnableSDCardFormat;
    public boolean isEnableMinorLanguage;
    public boolean isRefocus;
    public boolean isEnableSDCardTimeLine;
    public boolean isEnableSpeakVolume;

    public boolean isEnableSHowDeviceName;
    public boolean isEnableShowDeviceTime;
    public boolean isEnableMirror;
    public boolean isEnableFlip;
    public boolean isEnableOMLFaceAlgorithm;
    public boolean isEnableSMFullDuplex;
    public boolean isEnableRingBell;
    public boolean isEnablelV1PIR;
    public boolean isEnablelV3PIR;
    public boolean isEnableWhiteLight;
    public boolean isEnableDropboxStorage;
    public boolean enableBaiduPush;
    public boolean enableFoscamPush;
    public boolean enableFoscamStorage;
    public boolean enableFoscamRichPush;
    public boolean enableAlexa;
    public boolean enable24HStorage;
    public boolean enableRecordTimeSet;
    public boolean enablePresetCruise;
    public boolean enableSmartHome;
    public boolean enableOutSideDetect;
    public boolean enableIVDetect;
    public boolean enableHumanDetect_aiwinn;
    public boolean enableHumanDetect_sanko;
    public boolean enableOMLPedestrianDetect;
    public boolean enableBabyMusic;
    public boolean isEnableNightIRCut;
    public boolean isEnableDualLampSource;
    public boolean isEnableHDR;
    public boolean isEnableTimingReboot;
    public boolean isEnableSwitchH264H265;
    public boolean isEnableSleepMode;
    public boolean isEnableSiren;
    public boolean isEnableHumanoidTracking;
    public boolean isEnablePrivacyMask;
    public boolean isEnableCameraLensOcclusion;
    public boolean isEnableAlertSensitivity_3;
    public boolean isEnableAlarmArea_2;
    public boolean isEnableCustomAlarmTone;
    public boolean isEnableAlarmRecordingDuration;
    public boolean isEnableWhiteLightSetting;
    public boolean isEnableAutoFocus;
    /**
     * Model number; decodeAbilities leaves it alone, and toString prints it first.
     */
    public int model;
    public boolean isEnableNewPictureType;
    /**
     * Version text, printed in quotes by toString, which shows the text null while it is unset.
     */
    public String appVer;

    // Each ability word is read as a bit string, padded and reversed so that charAt(i) is bit i.
    public void decodeAbilities() {
        // Only a null array ends decoding early; a non-null array must hold at least three
        // entries, since words 0, 1 and 2 are indexed without a length check and a shorter array
        // throws ArrayIndexOutOfBoundsException, after any earlier words have already been
        // decoded.
        if (abilityFlags == null) return;
        // Zero and negative words are skipped, so the flags tied to word 0 keep their previous
        // values; a long with bit 63 set is negative and so is never decoded.
        if (abilityFlags[0] > 0) {
            // Long.toBinaryString gives the unsigned digits most significant first with no leading
            // zeros, so a small word yields a short string.
            String binaryA = Long.toBinaryString(abilityFlags[0]);
            StringBuilder binaryStringBuilderA = new StringBuilder(binaryA);
            // Padding guarantees that indexes 0 to 31 exist after reversal: a short string gets 33
            // minus its length zeros in front, ending up 33 characters long; for example 5 gives
            // 101, gains 30 zeros and reaches 33. A 32-character string is left as is, and words
            // at or above 2^32 give longer strings that need none.
            if (binaryStringBuilderA.length() < 32) {
                int len = (33 - binaryStringBuilderA.length());
                for (int i = 0; i < len; i++) {
                    binaryStringBuilderA.insert(0, "0");
                }
            }
            binaryA = binaryStringBuilderA.toString();
            char[] chars = binaryA.toCharArray();
            int charsLength = binaryA.length();
            // Swapping the two ends in place moves the padding zeros to the end and the least
            // significant bit to index 0; with an odd length the middle character stays put.
            for (int i = 0; i < (charsLength / 2); i++) {
                char temp = chars[i];
                chars[i] = chars[(charsLength - i - 1)];
                chars[(charsLength - i - 1)] = temp;
            }
            binaryStringBuilderA = new StringBuilder(String.valueOf(chars));
            // Worked case: word 0 equal to 5 gives text starting 101, so sdFlag and isEnablePTZ
            // become true, outdoorFlag false, and among the other flags read here only
            // bNightVisionSchedule turns true, because of its inverted test.
            sdFlag = binaryStringBuilderA.charAt(0) == '1';
            outdoorFlag = binaryStringBuilderA.charAt(1) == '1';
            isEnablePTZ = binaryStringBuilderA.charAt(2) == '1';
            zoomFlag = binaryStringBuilderA.charAt(3) == '1';
            rs485Flag = binaryStringBuilderA.charAt(4) == '1';
            ioAlarmFlag = binaryStringBuilderA.charAt(5) == '1';
            onvifFlag = binaryStringBuilderA.charAt(6) == '1';
            p2pFlag = binaryStringBuilderA.charAt(7) == '1';
            wpsFlag = binaryStringBuilderA.charAt(8) == '1';
            audioFlag = binaryStringBuilderA.charAt(9) == '1';
            talkFlag = binaryStringBuilderA.charAt(10) == '1';
            bDuplexVoice = binaryStringBuilderA.charAt(11) == '1';
            bNetworkAdapter = binaryStringBuilderA.charAt(12) == '1';
            bStreamMode = binaryStringBuilderA.charAt(13) == '1';
            bMotionArea = binaryStringBuilderA.charAt(14) == '1';
            bOneKeyCall = binaryStringBuilderA.charAt(15) == '1';
            // Inverted test: true when bit 16 is 0, the reverse of every other line in this
            // method.
            bNightVisionSchedule = binaryStringBuilderA.charAt(16) != '1';
            // Indexes are no longer consecutive from here, so each line names its exact bit.
            isEnableLedOnOff = binaryStringBuilderA.charAt(18) == '1';
            isEnablePrivacyMask = binaryStringBuilderA.charAt(20) == '1';
            isEnableNewPictureType = binaryStringBuilderA.charAt(21) == '1';
            isEnableWdr = binaryStringBuilderA.charAt(23) == '1';
            isEnableIpcTipVoice = binaryStringBuilderA.charAt(24) == '1';
            isEnableSHowDeviceName = binaryStringBuilderA.charAt(25) == '1';
            isEnableShowDeviceTime = binaryStringBuilderA.charAt(26) == '1';
            isEnableChangeVoice = binaryStringBuilderA.charAt(27) == '1';
            isEnableMirror = binaryStringBuilderA.charAt(28) == '1';
            isEnableFlip = binaryStringBuilderA.charAt(29) == '1';
            isEnableOMLFaceAlgorithm = binaryStringBuilderA.charAt(30) == '1';
            // Bit 31 is the highest index read, and padding keeps it in range even for word 0
            // equal to 1, whose single digit gains 32 zeros.
            isEnableSMFullDuplex = binaryStringBuilderA.charAt(31) == '1';
        }

        // Word 1 goes through the same zero-or-negative test, padding and reversal as word 0, and
        // its flags do not depend on word 0.
        if (abilityFlags[1] > 0) {
            String binaryA = Long.toBinaryString(abilityFlags[1]);
            StringBuilder binaryStringBuilderA = new StringBuilder(binaryA);
            if (binaryStringBuilderA.length() < 32) {
                int len = (33 - binaryStringBuilderA.length());
                for (int i = 0; i < len; i++) {
                    binaryStringBuilderA.insert(0, "0");
                }
            }
            binaryA = binaryStringBuilderA.toString();
            char[] chars = binaryA.toCharArray();
            int charsLength = binaryA.length();
            for (int i = 0; i < (charsLength / 2); i++) {
                char temp = chars[i];
                chars[i] = chars[(charsLength - i - 1)];
                chars[(charsLength - i - 1)] = temp;
            }
            binaryStringBuilderA = new StringBuilder(String.valueOf(chars));
            // Bits 2 to 22 map in order to the flags on the following lines, with bit 1 read
            // partway through; any bit above 31 has no effect.
            isEnableRingBell = binaryStringBuilderA.charAt(2) == '1';
            isEnablelV1PIR = binaryStringBuilderA.charAt(3) == '1';
            isEnablelV3PIR = binaryStringBuilderA.charAt(4) == '1';
            isEnableWhiteLightSetting = binaryStringBuilderA.charAt(5) == '1';
            isEnableDropboxStorage = binaryStringBuilderA.charAt(6) == '1';
            enableBaiduPush = binaryStringBuilderA.charAt(7) == '1';
            enableFoscamPush = binaryStringBuilderA.charAt(8) == '1';
            enableFoscamStorage = binaryStringBuilderA.charAt(9) == '1';
            enableFoscamRichPush = binaryStringBuilderA.charAt(10) == '1';
            enableAlexa = binaryStringBuilderA.charAt(11) == '1';
            enable24HStorage = binaryStringBuilderA.charAt(12) == '1';
            enableRecordTimeSet = binaryStringBuilderA.charAt(13) == '1';
            enablePresetCruise = binaryStringBuilderA.charAt(14) == '1';
            enableOutSideDetect = binaryStringBuilderA.charAt(15) == '1';
            isEnableAudioDetect = binaryStringBuilderA.charAt(16) == '1';
            isEnableTemperatureDetect = binaryStringBuilderA.charAt(17) == '1';
            isEnableHumidityDetect = binaryStringBuilderA.charAt(18) == '1';
            isEnablePIRDetect = binaryStringBuilderA.charAt(19) == '1';
            enableIVDetect = binaryStringBuilderA.charAt(20) == '1';
            enableHumanDetect_aiwinn = binaryStringBuilderA.charAt(21) == '1';
            // Reading out of index order changes nothing, since each assignment reads its own
            // character and no flag depends on another.
            isEnableCameraLensOcclusion = binaryStringBuilderA.charAt(1) == '1';
            enableBabyMusic = binaryStringBuilderA.charAt(22) == '1';
            // Bits 27, 28 and 31 complete the word 1 mapping.
            isEnableNightIRCut = binaryStringBuilderA.charAt(27) == '1';
            isEnableWhiteLight = binaryStringBuilderA.charAt(28) == '1';
            isEnableTimingReboot = binaryStringBuilderA.charAt(31) == '1';
        }

        // Word 2 uses the same conversion; its assignments are not in index order either, for
        // example bit 4 is read before bit 2.
        if (abilityFlags[2] > 0) {
            String binaryA = Long.toBinaryString(abilityFlags[2]);
            StringBuilder binaryStringBuilderA = new StringBuilder(binaryA);
            if (binaryStringBuilderA.length() < 32) {
                int len = (33 - binaryStringBuilderA.length());
                for (int i = 0; i < len; i++) {
                    binaryStringBuilderA.insert(0, "0");
                }
            }
            binaryA = binaryStringBuilderA.toString();
            char[] chars = binaryA.toCharArray();
            int charsLength = binaryA.length();
            for (int i = 0; i < (charsLength / 2); i++) {
                char temp = chars[i];
                chars[i] = chars[(charsLength - i - 1)];
                chars[(charsLength - i - 1)] = temp;
            }
            binaryStringBuilderA = new StringBuilder(String.valueOf(chars));
            // Worked case: word 2 equal to 48, binary 110000, has bits 4 and 5 set, so isEnableHDR
            // and isEnableAutoFocus become true and every other flag read from word 2 false.
            isEnableHDR = binaryStringBuilderA.charAt(4) == '1';
            isEnableNightLight = binaryStringBuilderA.charAt(2) == '1';
            isEnableAutoFocus = binaryStringBuilderA.charAt(5) == '1';
            isEnableSDCardFormat = binaryStringBuilderA.charAt(6) == '1';
            isRefocus = binaryStringBuilderA.charAt(7) == '1';
            isEnableSwitchH264H265 = binaryStringBuilderA.charAt(8) == '1';
            isEnableSleepMode = binaryStringBuilderA.charAt(9) == '1';
            isEnableMinorLanguage = binaryStringBuilderA.charAt(10) == '1';
            isEnableSpeakVolume = binaryStringBuilderA.charAt(11) == '1';
            isEnableAlertSensitivity_3 = binaryStringBuilderA.charAt(12) == '1';
            isEnableAlarmArea_2 = binaryStringBuilderA.charAt(13) == '1';
            isEnableSDCardTimeLine = binaryStringBuilderA.charAt(15) == '1';
            enableHumanDetect_sanko = binaryStringBuilderA.charAt(18) == '1';
            isEnableAlarmRecordingDuration = binaryStringBuilderA.charAt(23) == '1';
            isEnableCustomAlarmTone = binaryStringBuilderA.charAt(24) == '1';
            isEnableSiren = binaryStringBuilderA.charAt(27) == '1';
            isEnableHumanoidTracking = binaryStringBuilderA.charAt(28) == '1';
            // Bit 30 is the highest index read from word 2; a word whose only set bits lie above
            // 31, such as 2^32, still passes the positive test and then leaves every word-2 flag
            // false.
            isEnableDualLampSource = binaryStringBuilderA.charAt(30) == '1';
        }
    }

    @Override
    public String toString() {
        // The label reads DevAbility, not the class name. Nothing is decoded here, so the flags
        // show the last decodeAbilities call or direct assignments, and Arrays.toString prints the
        // raw words, or null when the array is null.
        return "DevAbility{" +
                "model=" + model +
                ", sdFlag=" + sdFlag +
                ", outdoorFlag=" + outdoorFlag +
                ", isEnablePTZ=" + isEnablePTZ +
                ", zoomFlag=" + zoomFlag +
                ", rs485Flag=" + rs485Flag +
                ", ioAlarmFlag=" + ioAlarmFlag +
                ", onvifFlag=" + onvifFlag +
                ", p2pFlag=" + p2pFlag +
                ", wpsFlag=" + wpsFlag +
                ", audioFlag=" + audioFlag +
                ", talkFlag=" + talkFlag +
                ", bDuplexVoice=" + bDuplexVoice +
                ", bNetworkAdapter=" + bNetworkAdapter +
                ", bStreamMode=" + bStreamMode +
                ", bMotionArea=" + bMotionArea +
                ", bOneKeyCall=" + bOneKeyCall +
                ", bNightVisionSchedule=" + bNightVisionSchedule +
                ", appVer='" + appVer + '\'' +
                ", isEnableAudioDetect=" + isEnableAudioDetect +
                ", isEnableTemperatureDetect=" + isEnableTemperatureDetect +
                ", isEnableHumidityDetect=" + isEnableHumidityDetect +
                ", isEnablePIRDetect=" + isEnablePIRDetect +
                ", isEnableLedOnOff=" + isEnableLedOnOff +
                ", isEnableNightLight=" + isEnableNightLight +
                ", isEnableIpcTipVoice=" + isEnableIpcTipVoice +
                ", isEnableChangeVoice=" + isEnableChangeVoice +
                ", isEnableWdr=" + isEnableWdr +
                ", isEnableSDCardFormat=" + isEnableSDCardFormat +
                ", isEnableMinorLanguage=" + isEnableMinorLanguage +
                ", isRefocus=" + isRefocus +
                ", isEnableSDCardTimeLine=" + isEnableSDCardTimeLine +
                ", isEnableSpeakVolume=" + isEnableSpeakVolume +
                ", abilityArray=" + Arrays.toString(abilityFlags) +
                ", isEnableSHowDeviceName=" + isEnableSHowDeviceName +
                ", isEnableShowDeviceTime=" + isEnableShowDeviceTime +
                ", isEnableMirror=" + isEnableMirror +
                ", isEnableFlip=" + isEnableFlip +
                ", isEnableOMLFaceAlgorithm=" + isEnableOMLFaceAlgorithm +
                ", isEnableSMFullDuplex=" + isEnableSMFullDuplex +
                ", isEnableRingBell=" + isEnableRingBell +
                ", isEnablelV1PIR=" + isEnablelV1PIR +
                ", isEnablelV3PIR=" + isEnablelV3PIR +
                ", isEnableWhiteLight=" + isEnableWhiteLight +
                ", isEnableDropboxStorage=" + isEnableDropboxStorage +
                ", enableBaiduPush=" + enableBaiduPush +
                ", enableFoscamPush=" + enableFoscamPush +
                ", enableFoscamStorage=" + enableFoscamStorage +
                ", enableFoscamRichPush=" + enableFoscamRichPush +
                ", enableAlexa=" + enableAlexa +
                ", enable24HStorage=" + enable24HStorage +
                ", enableRecordTimeSet=" + enableRecordTimeSet +
                ", enablePresetCruise=" + enablePresetCruise +
                ", enableSmartHome=" + enableSmartHome +
                ", enableOutSideDetect=" + enableOutSideDetect +
                ", enableIVDetect=" + enableIVDetect +
                ", enableHumanDetect_aiwinn=" + enableHumanDetect_aiwinn +
                ", enableHumanDetect_sanko=" + enableHumanDetect_sanko +
                ", enableOMLPedestrianDetect=" + enableOMLPedestrianDetect +
                ", enableBabyMusic=" + enableBabyMusic +
                ", isEnableNightIRCut=" + isEnableNightIRCut +
                ", isEnableDualLampSource=" + isEnableDualLampSource +
                ", isEnableHDR=" + isEnableHDR +
                ", isEnableTimingReboot=" + isEnableTimingReboot +
                ", isEnableSwitchH264H265=" + isEnableSwitchH264H265 +
                ", isEnableSleepMode=" + isEnableSleepMode +
                ", isEnableSiren=" + isEnableSiren +
                ", isEnableHumanoidTracking=" + isEnableHumanoidTracking +
                ", isEnablePrivacyMask=" + isEnablePrivacyMask +
                ", isEnableCameraLensOcclusion=" + isEnableCameraLensOcclusion +
                ", isEnableAlertSensitivity_3=" + isEnableAlertSensitivity_3 +
                ", isEnableAlarmArea_2=" + isEnableAlarmArea_2 +
                ", isEnableCustomAlarmTone=" + isEnableCustomAlarmTone +
                ", isEnableAlarmRecordingDuration=" + isEnableAlarmRecordingDuration +
                ", isEnableWhiteLightSetting=" + isEnableWhiteLightSetting +
                ", isEnableAutoFocus=" + isEnableAutoFocus +
                ", isEnableNewPictureType=" + isEnableNewPictureType +
                '}';
    }
}
