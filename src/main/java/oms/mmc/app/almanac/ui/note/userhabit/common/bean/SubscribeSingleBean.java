/*
 * A read-only Gson target with no setters, so only Gson's reflection fills status and data. data
 * is null when the JSON has no data key.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

import com.google.gson.annotations.SerializedName;

/** One habit column: GET {subscribe}/column/{id}[/{token}]; status 1 when found. */
public class SubscribeSingleBean {

    @SerializedName("status")
    private int status;
    @SerializedName("data")
    private SubscribeColumnBean data;

    public int getStatus() {
        return status;
    }

    public SubscribeColumnBean getData() {
        return data;
    }
}
