package com.elsavia.sdk.event;

import java.util.Map;

/**
 * One statistics event: its type, the category and action it is filed under, and its values.
 */
public interface IGismEvent
{
    boolean checkParams();
    
    String getType();
    
    String getCategory();
    
    String getAction();
    
    Map<String, String> getValues();
}
