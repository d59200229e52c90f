/*
 * Fluent builders for the built-in events (register, pay, upgrade, open, use) and for custom
 * events. Each build creates a GismEvent, decides once whether the event is valid and fills its
 * values map with string values. Numbers are converted with String.valueOf, and booleans become
 * "1" or "0". Nothing is checked until build, and build never throws on bad input. It only marks
 * the event invalid, which checkParams later reports.
 */
package com.elsavia.sdk;

import android.text.TextUtils;

import com.elsavia.sdk.event.IGismEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the events the SDK reports. Built-in events are filed under the category "sys" with their
 * type as action; custom events under "custom" with the caller's action.
 */
public final class GismEventBuilder
{
    public static RegisterBuilder onRegisterEvent()
    {
        return new RegisterBuilder();
    }
    
    public static CustomBuilder onCustomEvent()
    {
        return new CustomBuilder();
    }
    
    public static PayBuilder onPayEvent()
    {
        return new PayBuilder();
    }
    
    public static UpgradeBuilder onUpgradeEvent()
    {
        return new UpgradeBuilder();
    }
    
    public static OpenBuilder onOpenGismEvent()
    {
        return new OpenBuilder();
    }
    
    public static UseBuilder onUseGismEvent()
    {
        return new UseBuilder();
    }
    
    public static final class RegisterBuilder
    {
        private boolean success;
        private String registerType;
        
        public RegisterBuilder isRegisterSuccess(boolean success)
        {
            this.success = success;
            return this;
        }
        
        public RegisterBuilder registerType(String registerType)
        {
            this.registerType = registerType;
            return this;
        }
        
        public IGismEvent build()
        {
            // Valid only when registerType is non-empty. Success is stored as "1" for true and "0"
            // for false.
            GismEvent event = new GismEvent("register", "sys", "register", !TextUtils.isEmpty(registerType));
            event.values.put("success", success ? "1" : "0");
            // A null registerType is still stored, as a null value under register_type.
            event.values.put("register_type", registerType);
            return event;
        }
    }
    
    public static final class CustomBuilder
    {
        private String action;
        /**
         * Calling putKeyValue again with the same key replaces the earlier value.
         */
        private final Map<String, String> values = new HashMap<>();
        
        public CustomBuilder action(String action)
        {
            this.action = action;
            return this;
        }
        
        public CustomBuilder putKeyValue(String key, String value)
        {
            values.put(key, value);
            return this;
        }
        
        public IGismEvent build()
        {
            // Both type and category are "custom". The event is valid only when an action was
            // given.
            GismEvent event = new GismEvent("custom", "custom", action, !TextUtils.isEmpty(action));
            // Copies the entries at build time, so later putKeyValue calls on this builder do not
            // change an event already built.
            event.values.putAll(values);
            return event;
        }
    }
    
    public static final class PayBuilder
    {
        private boolean success;
        private float payAmount;
        private int contentNum;
        private String moneyType;
        
        public PayBuilder isPaySuccess(boolean success)
        {
            this.success = success;
            return this;
        }
        
        public PayBuilder payAmount(float payAmount)
        {
            this.payAmount = payAmount;
            return this;
        }
        
        public PayBuilder contentNum(int contentNum)
        {
            this.contentNum = contentNum;
            return this;
        }
        
        public PayBuilder moneyType(String moneyType)
        {
            this.moneyType = moneyType;
            return this;
        }
        
        public IGismEvent build()
        {
            // Needs amount ≥ 0, at least one content item and a money type. For example, amount 0,
            // count 1 and "CNY" is valid, but the default count of 0 makes the event invalid.
            GismEvent event = new GismEvent("pay", "sys", "pay", payAmount >= 0 && contentNum > 0 && !TextUtils.isEmpty(moneyType));
            event.values.put("success", success ? "1" : "0");
            // String.valueOf turns a float amount of 6 into "6.0".
            event.values.put("pay_amount", String.valueOf(payAmount));
            event.values.put("content_num", String.valueOf(contentNum));
            event.values.put("money_type", moneyType);
            return event;
        }
    }
    
    public static final class UpgradeBuilder
    {
        private int level;
        
        public UpgradeBuilder level(int level)
        {
            this.level = level;
            return this;
        }
        
        public IGismEvent build()
        {
            // The level must be positive, so the default level of 0 gives an invalid event.
            GismEvent event = new GismEvent("upgrade", "sys", "upgrade", level > 0);
            event.values.put("level", String.valueOf(level));
            return event;
        }
    }
    
    public static final class OpenBuilder
    {
        private String openType;
        
        public OpenBuilder openType(String openType)
        {
            this.openType = openType;
            return this;
        }
        
        public IGismEvent build()
        {
            GismEvent event = new GismEvent("open", "sys", "open", !TextUtils.isEmpty(openType));
            event.values.put("open_type", openType);
            return event;
        }
    }
    
    public static final class UseBuilder
    {
        private long usedTime;
        private String usedDetail;
        
        public UseBuilder usedTime(long usedTime)
        {
            this.usedTime = usedTime;
            return this;
        }
        
        public UseBuilder usedDetail(String usedDetail)
        {
            this.usedDetail = usedDetail;
            return this;
        }
        
        public IGismEvent build()
        {
            // usedTime must be positive. usedDetail is optional and may be stored as null.
            GismEvent event = new GismEvent("use", "sys", "use", usedTime > 0);
            event.values.put("used_time", String.valueOf(usedTime));
            event.values.put("used_detail", usedDetail);
            return event;
        }
    }
    
    static final class GismEvent implements IGismEvent
    {
        private final String type;
        private final String category;
        private final String action;
        private final boolean valid;
        /**
         * Package-visible so the builders can fill it after construction. getValues returns this
         * same map, not a copy.
         */
        final Map<String, String> values = new HashMap<>();
        
        GismEvent(String type, String category, String action, boolean valid)
        {
            this.type = type;
            this.category = category;
            this.action = action;
            // The builder decides validity once, and checkParams only returns the stored result.
            this.valid = valid;
        }
        
        @Override
        public boolean checkParams()
        {
            return valid;
        }
        
        @Override
        public String getType()
        {
            return type;
        }
        
        @Override
        public String getCategory()
        {
            return category;
        }
        
        @Override
        public String getAction()
        {
            return action;
        }
        
        @Override
        public Map<String, String> getValues()
        {
            return values;
        }
    }
}
