package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * What the baby-profile wizard collects, returned as the "babyProfile" extra.
 */
public class BabyProfile implements Serializable {
    public String nickname;
    public int gender;
    public String birthday;
}
