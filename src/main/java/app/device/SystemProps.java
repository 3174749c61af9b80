/*
 * Reads an Android system property by reflection on the hidden SystemProperties.get, returning
 * null on failure.
 */
package app.device;

import java.lang.reflect.Method;

public class SystemProps {

	public static String getSystemProperty(String key){
		String ret = null;
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method getMethod = clz.getMethod("get", String.class, String.class);

            // get is static, so the receiver is ignored, and null is the default.
            ret = (String) getMethod.invoke(clz, key, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // errors raised while resolving the hidden API also yield null
            return null;
        }

        return ret;
    }
}
