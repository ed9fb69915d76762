package cn.selronia.utils;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;

/**
 * 基于SerializedLambda的lambda解析工具
 */
public class ColumnUtil {

    /**
     * 获取可序列化lambda的SerializedLambda，可由此得到其引用的方法名
     *
     * @param lambda 可序列化的lambda或方法引用
     * @return SerializedLambda
     */
    public static SerializedLambda getSerializedLambda(final Serializable lambda) {
        // A serializable lambda's generated class has a private writeReplace that returns its
        // SerializedLambda.
        try {
            // getDeclaredMethod searches only the lambda's own class, not its superclasses.
            final Method writeReplace = lambda.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            return (SerializedLambda) writeReplace.invoke(lambda);
        } catch (ReflectiveOperationException e) {
            // Any Serializable object whose class declares no writeReplace ends here, with the
            // reflective cause kept.
            throw new IllegalArgumentException("不是可序列化的lambda: " + lambda.getClass().getName(), e);
        }
    }

}
