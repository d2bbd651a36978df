/*
 * A plain holder of a click event's fields with no behaviour of its own; CardCancelClickListener
 * fills one and passes it to Util.clickEvent.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.Map;

/** The fields of a click event. */
public class EventMapData {
    public String page_type;
    public String page_name;
    public String page_key;
    public String cli_res_type;
    public String cli_res_id;
    public String cli_res_name;
    public String block_type;
    public String block_name;
    public Map<String, String> ext;
}
