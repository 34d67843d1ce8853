// Stand-in for the app's framework (com.idea.xbox), which is not served anywhere: a small working replacement.
package com.idea.xbox.framework.core;

import android.content.Context;

import com.idea.xbox.framework.core.logic.BaseLogic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件容器：按 res/raw/beans 逐行列出的类，适配器各创建一个单例，经 setXxx(接口) 按类型注入；
 * 界面在创建时得到自己的逻辑对象（各调用一次 onCreated），只接收自己的逻辑的消息，销毁时解除。
 */
public class Beans {
    private static final List<Object> BEANS = new ArrayList<Object>();
    private static final List<Class<?>> LOGICS = new ArrayList<Class<?>>();
    private static final Map<StateReceiver, List<BaseLogic>> USED = new IdentityHashMap<StateReceiver, List<BaseLogic>>();
    private static Context sContext;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        BEANS.clear();
        LOGICS.clear();
        int id = context.getResources().getIdentifier("beans", "raw", context.getPackageName());
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(id), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    Class<?> cls = Class.forName(line);
                    if (BaseLogic.class.isAssignableFrom(cls)) {
                        LOGICS.add(cls);
                    } else {
                        BEANS.add(cls.newInstance());
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            throw new IllegalStateException("beans", e);
        }
        for (Object bean : BEANS) {
            wire(bean, null);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /** 为界面创建它所需的逻辑对象并注入，让它接收这些逻辑的消息。 */
    public static synchronized void inject(StateReceiver receiver) {
        USED.put(receiver, wire(receiver, receiver));
    }

    public static synchronized void release(StateReceiver receiver) {
        List<BaseLogic> logics = USED.remove(receiver);
        if (logics != null) {
            for (BaseLogic logic : logics) {
                logic.removeReceiver(receiver);
            }
        }
    }

    /** 注入适配器单例；receiver 不为空时，逻辑接口各注入一个新建的逻辑对象，返回这些对象。 */
    private static List<BaseLogic> wire(Object target, StateReceiver receiver) {
        List<BaseLogic> created = new ArrayList<BaseLogic>();
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().startsWith("set") || types.length != 1 || !types[0].isInterface()) {
                continue;
            }
            Object value = null;
            for (Object bean : BEANS) {
                if (types[0].isInstance(bean)) {
                    value = bean;
                    break;
                }
            }
            for (int i = 0; value == null && receiver != null && i < LOGICS.size(); i++) {
                if (types[0].isAssignableFrom(LOGICS.get(i))) {
                    value = create(LOGICS.get(i), receiver);
                    created.add((BaseLogic) value);
                }
            }
            if (value != null) {
                try {
                    m.invoke(target, value);
                } catch (Exception e) {
                    throw new IllegalStateException(m.toString(), e);
                }
            }
        }
        return created;
    }

    private static BaseLogic create(Class<?> cls, StateReceiver receiver) {
        try {
            BaseLogic logic = (BaseLogic) cls.newInstance();
            wire(logic, null);
            logic.onCreated(sContext);
            logic.addReceiver(receiver);
            return logic;
        } catch (Exception e) {
            throw new IllegalStateException(cls.getName(), e);
        }
    }
}
