package me.activated.core.managers.disguise;

import me.activated.core.managers.disguise.callback.DisguiseCallback;

class DisguiseHandler$1 {
    static final int[] $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback;
    private static int[] caseNumbers;
    
    static {
        initCaseNumbers();
        $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback = new int[DisguiseCallback.values().length];
        try {
            $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback[DisguiseCallback.GLOBAL_PLAYER_FOUND.ordinal()] = DisguiseHandler$1.caseNumbers[0];
        }
        catch (NoSuchFieldError e) {
            // constant not present in the enum at runtime
        }
        try {
            $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback[DisguiseCallback.NOT_ONLINE.ordinal()] = DisguiseHandler$1.caseNumbers[1];
        }
        catch (NoSuchFieldError e) {
            // constant not present in the enum at runtime
        }
        try {
            $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback[DisguiseCallback.SAME_NAME.ordinal()] = DisguiseHandler$1.caseNumbers[2];
        }
        catch (NoSuchFieldError e) {
            // constant not present in the enum at runtime
        }
        try {
            $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback[DisguiseCallback.ERROR.ordinal()] = DisguiseHandler$1.caseNumbers[3];
        }
        catch (NoSuchFieldError e) {
            // constant not present in the enum at runtime
        }
        try {
            $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback[DisguiseCallback.NO_RANK_FOUND.ordinal()] = DisguiseHandler$1.caseNumbers[4];
        }
        catch (NoSuchFieldError e) {
            // constant not present in the enum at runtime
        }
        try {
            $SwitchMap$me$activated$core$managers$disguise$callback$DisguiseCallback[DisguiseCallback.SUCCESS.ordinal()] = DisguiseHandler$1.caseNumbers[5];
        }
        catch (NoSuchFieldError e) {
            // constant not present in the enum at runtime
        }
    }
    
    private static void initCaseNumbers() {
        (caseNumbers = new int[6])[0] = " ".length();
        DisguiseHandler$1.caseNumbers[1] = "  ".length();
        DisguiseHandler$1.caseNumbers[2] = "   ".length();
        DisguiseHandler$1.caseNumbers[3] = 0x47 ^ 0x43;
        DisguiseHandler$1.caseNumbers[4] = 0x8c ^ 0x98 ^ (0xd4 ^ 0xc5);
        DisguiseHandler$1.caseNumbers[5] = 0xd ^ 0xb;
    }
}
