/*
 * Parses a JSON array into a list through Gson and a TypeToken; the class declares no fields, so
 * its elements hold no values.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 红包（cmd 1701 旧版 redpack1..3）
 */
public class RedPaperInfo {
    public static List<RedPaperInfo> parseList(String s) {
        return new Gson().fromJson(s, new TypeToken<List<RedPaperInfo>>() {
        }.getType());
    }
}
