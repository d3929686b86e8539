package app.reflect;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

/**
 * Helpers for wrapping objects in dynamic proxies. Calls on a proxy are forwarded to the method
 * of the same name and parameter types, resolved through the class loader of the wrapped object.
 */
public class ReflectionUtils {

	@Nullable
	public static <T> T createProxy(@NonNull Class<T> itf, @Nullable InvocationHandler handler) {
		// A null handler yields a null proxy instead of failing.
		if (handler == null) {
			return null;
		}

		// The proxy is defined by this class's loader, so itf must be visible to that loader.
		Object instance = Proxy.newProxyInstance(ReflectionUtils.class.getClassLoader(), new Class[]{itf}, handler);
		return itf.cast(instance);
	}

	/**
	 * The ":dev" variant of a key counts only on eng or userdebug builds; the plain key counts
	 * everywhere.
	 */
	public static boolean containsFlag(Collection<String> flags, String key) {
		return flags.contains(key) || isDebugBuild() && flags.contains(key + ":dev");
	}

	/**
	 * Creates an invocation handler that forwards calls to {@code target}.
	 *
	 * @param target - instance to handle reflective calls
	 * @return invocation handler wrapping {@code target}, or null if target is null
	 */
	@Nullable
	@RequiresApi(Build.VERSION_CODES.KITKAT)
	public static InvocationHandler createHandler(@Nullable Object target) {
		// A null target yields a null handler, matching createProxy, which then returns null.
		if (target == null) {
			return null;
		}

		return new ReflectionUtils.ObjectInvocationHandler(target);
	}


	public static Method resolveMethod(Method method, ClassLoader classLoader) throws ClassNotFoundException, NoSuchMethodException {
		// Loads the class of the same name through the given loader, initialising it, so the
		// returned method may belong to a different Class object than the one passed in.
		Class<?> declarationClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
		Class<?>[] methodParameters = method.getParameterTypes();
		// Finds only methods declared directly on that class, not inherited ones; parameter types
		// are reused from the original method.
		return declarationClass.getDeclaredMethod(method.getName(), methodParameters);
	}

	/**
	 * Trying to unwrap instance, that wrapped in invocation handler
	 *
	 * @param handler - Invocation Handler
	 * @return original object or null if handler is null
	 */
	@Nullable
	@RequiresApi(Build.VERSION_CODES.KITKAT)
	public static Object unwrapTarget(@Nullable InvocationHandler handler) {
		if (handler == null) {
			return null;
		}

		// Throws ClassCastException if the handler was not built by createHandler.
		return ((ReflectionUtils.ObjectInvocationHandler) handler).getTarget();
	}

	private static boolean isDebugBuild() {
		String tag = Build.TYPE;
		return "eng".equals(tag) || "userdebug".equals(tag);
	}

	@RequiresApi(Build.VERSION_CODES.KITKAT)
	private static class ObjectInvocationHandler implements InvocationHandler {
		private final Object target;

		public ObjectInvocationHandler(@NonNull Object target) {
			this.target = target;
		}

		@NonNull
		public Object getTarget() {
			return target;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// The method is looked up through the target's own loader on every call; nothing is
			// cached.
			ClassLoader targetClassLoader = target.getClass().getClassLoader();
			try {
				Method resolvedMethod = resolveMethod(method, targetClassLoader);
				return resolvedMethod.invoke(target, args);
			} catch (InvocationTargetException e) {
				// Rethrows the target's own exception so callers see it unwrapped.
				throw e.getTargetException();
			} catch (ReflectiveOperationException e) {
				// Lookup failures, such as a missing class or method, surface as unchecked
				// exceptions.
				throw new RuntimeException("Reflection failed for method " + method, e);
			}
		}
	}
}
