// Stand-in for the app's framework (com.idea.xbox), which is not served anywhere: a small working replacement.
package com.idea.xbox.framework.core;

import android.content.Context;

import com.idea.xbox.framework.core.logic.BaseLogic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 组件容器：按 res/raw/beans 逐行列出的类创建单例，经 setXxx(接口) 按类型注入，
 * 逻辑对象各调用一次 onCreated；界面在创建时注入并接收其逻辑的消息，销毁时解除。
 */
public class Beans {
    private static final List<Object> BEANS = new ArrayList<Object>();
    private static Context sContext;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        BEANS.clear();
        int id = context.getResources().getIdentifier("beans", "raw", context.getPackageName());
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(id), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    BEANS.add(Class.forName(line).newInstance());
                }
            }
            reader.close();
        } catch (Exception e) {
            throw new IllegalStateException("beans", e);
        }
        for (Object bean : BEANS) {
            wire(bean);
        }
        for (Object bean : BEANS) {
            if (bean instanceof BaseLogic) {
                ((BaseLogic) bean).onCreated(sContext);
            }
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /** 注入界面所需的逻辑，并让它接收这些逻辑的消息。 */
    public static void inject(StateReceiver receiver) {
        for (Object bean : wire(receiver)) {
            if (bean instanceof BaseLogic) {
                ((BaseLogic) bean).addReceiver(receiver);
            }
        }
    }

    public static void release(StateReceiver receiver) {
        for (Object bean : BEANS) {
            if (bean instanceof BaseLogic) {
                ((BaseLogic) bean).removeReceiver(receiver);
            }
        }
    }

    private static List<Object> wire(Object target) {
        List<Object> used = new ArrayList<Object>();
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().startsWith("set") || types.length != 1 || !types[0].isInterface()) {
                continue;
            }
            for (Object bean : BEANS) {
                if (types[0].isInstance(bean)) {
                    try {
                        m.invoke(target, bean);
                    } catch (Exception e) {
                        throw new IllegalStateException(m.toString(), e);
                    }
                    used.add(bean);
                    break;
                }
            }
        }
        return used;
    }
}
