/*
 * Holds one page of a paged server response (a total count, an int has-next flag, the last id and
 * the item list) and builds it from JSON with Gson. parse hands Gson a runtime type such as
 * PageResult<PayTypeInfo> so that the list elements are built as the requested class; given the
 * raw class alone, Gson would fill the list with its own generic map objects.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class PageResult<M> {
    @SerializedName("total") private int total;         /*总条数*/
    @SerializedName("hasnext") private int hasNext;     /*是否还有下一页*/
    @SerializedName("lastid") private String lastId;    /*lastid*/
    @SerializedName("list") private List<M> list;       /*单项列表*/

    public String getLastId() {
        return lastId;
    }

    public List<M> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setList(List<M> list) {
        this.list = list;
    }

    public static PageResult parse(String jsonData, Class moduleClass) {
        ParameterizedType type = parameterizedType(PageResult.class, moduleClass);
        return new Gson().fromJson(jsonData, type);
    }

    /**
     * Builds a runtime description of raw<args...> with no owner type, e.g. raw PageResult.class
     * with argument PayTypeInfo.class.
     */
    static ParameterizedType parameterizedType(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }
            public Type[] getActualTypeArguments() {
                return args;
            }
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
