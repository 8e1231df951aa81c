/*
 * Analytics event record. toMap turns its optional string attributes into a map, and the event id
 * and the begin and end times are kept out of that map.
 */
package com.prirenia.mobile.data;

import java.util.HashMap;

public class UmengEvent {
    public String eventId;
    public String type;
    public String duration;
    public String result;
    public String other;

    public long beginTime; //持续事件的开始
    public long endTime;

    /**
     * Builds a new map each call and adds only the non-null attributes. For example, if only
     * type="a" and result="ok" are set, the map has exactly those two keys. If all four are null,
     * it returns an empty map, never null.
     */
    public HashMap<String, String> toMap(){
        HashMap<String, String> map = new HashMap<>();
        if(type != null){
            map.put("type", type);
        }
        if(duration != null){
            map.put("duration", duration);
        }
        if(result != null){
            map.put("result", result);
        }
        if(other != null){
            map.put("other", other);
        }
        return map;
    }
}
