/*
 * Converter factory for built-in body types. A RequestBody passes through unchanged on the way
 * out, and a response becomes a ResponseBody, Void or kotlin Unit. For any other type both factory
 * methods return null.
 */
package retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pl.w_2;

final class a_2 extends Converter.Factory {
  /**
   * Cleared once kotlin.Unit proves absent from the classpath, so later calls skip the Unit check.
   */
  private boolean a = true;

  @Override
  public Converter<?, RequestBody> requestBodyConverter(
          Type type, Annotation[] annotations, Annotation[] annotations1, Retrofit retrofit) {
    if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
      return b_2.a;
    }
    return null;
  }

  @Override
  public Converter<ResponseBody, ?> d(
          Type type, Annotation[] annotations, Retrofit retrofit) {
    if (type == ResponseBody.class) {
      // A ResponseBody annotated with w_2 is handed back as it is; without it the body is read
      // fully into memory and closed.
      if (Utils.isAnnotationPresent(annotations, w_2.class)) {
        return c_2.a;
      }
      return a_3.a;
    }
    if (type == Void.class) {
      return f_2.a;
    }
    if (a) {
      try {
        if (type == Unit.class) {
          return e_2.a;
        }
      } catch (NoClassDefFoundError ignored) {
        a = false;
      }
    }
    return null;
  }

  static final class c_2 implements Converter<ResponseBody, ResponseBody> {
    static final c_2 a = new c_2();

    @Override public ResponseBody convert(ResponseBody value) {
      return value;
    }
  }

  static final class a_3 implements Converter<ResponseBody, ResponseBody> {
    static final a_3 a = new a_3();

    /**
     * Closing in finally releases the body even if buffering fails, and the caller gets the
     * in-memory copy.
     */
    @Override public ResponseBody convert(ResponseBody value) throws IOException {
      try {
        // Buffer the entire body.
        return Utils.buffer(value);
      } finally {
        value.close();
      }
    }
  }

  static final class f_2 implements Converter<ResponseBody, Void> {
    static final f_2 a = new f_2();

    /**
     * The body is closed unread, and the result is always null.
     */
    @Override public Void convert(ResponseBody value) {
      value.close();
      return null;
    }
  }

  static final class e_2 implements Converter<ResponseBody, Unit> {
    static final e_2 a = new e_2();

    @Override
    public Unit convert(ResponseBody value) {
      value.close();
      return Unit.INSTANCE;
    }
  }

  static final class b_2 implements Converter<RequestBody, RequestBody> {
    static final b_2 a = new b_2();

    @Override public RequestBody convert(RequestBody value) {
      return value;
    }
  }

  static final class d_2 implements Converter<Object, String> {
    static final d_2 a = new d_2();

    /**
     * Calls toString, so a null value throws NullPointerException.
     */
    @Override
    public String convert(Object value) {
      return value.toString();
    }
  }
}
