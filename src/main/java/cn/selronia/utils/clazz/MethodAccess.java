package cn.selronia.utils.clazz;

import cn.selronia.utils.ColumnUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于reflectasm和lambda实现的方法调用
 * 
 * @see com.esotericsoftware.reflectasm.MethodAccess
 * @see ColumnUtil
 */
@SuppressWarnings({"SameParameterValue", "unchecked", "unused"})
public class MethodAccess {
    /**
     * 方法缓存
     */
    static final Map<Class<?>, com.esotericsoftware.reflectasm.MethodAccess> METHOD_ACCESS_CACHE = new ConcurrentHashMap<>();

    /**
     * reflectasm方法调用对象
     */
    final com.esotericsoftware.reflectasm.MethodAccess methodAccess;

    /**
     * 需要进行方法操作的实例
     */
    final Object bean;

    /**
     * 为指定实例创建MethodAccess
     *
     * @param bean 实例
     */
    public MethodAccess(Object bean) {
        this.bean = bean;
        // Throws NullPointerException when bean is null, because getClass() runs before any
        // lookup.
        methodAccess = getMethodAccess(this.bean.getClass());
    }

    /**
     * 将实例自身作为需要进行方法操作的对象
     */
    protected MethodAccess() {
        // The instance is its own target, so subclasses call methods on themselves without passing
        // a separate bean.
        bean = this;
        // Runs while the subclass is still being constructed; only getClass() is used here, not
        // subclass state.
        methodAccess = getMethodAccess(bean.getClass());
    }

    /**
     * 反射调用指定实例的方法
     *
     * @param bean        指定实例
     * @param methodIndex 方法索引
     * @param args        方法参数
     * @return 方法返回值
     */
    protected Object invoke(final Object bean, final int methodIndex, final Object... args) {
        // The index must come from this same methodAccess, because indexes are positions within
        // one class's generated accessor.
        return methodAccess.invoke(bean, methodIndex, args);
    }

    /**
     * 反射调用自身实例的方法
     *
     * @param methodIndex 方法索引
     * @param args        方法参数
     * @return 方法返回值
     */
    protected Object invoke(final int methodIndex, final Object... args) {
        return invoke(bean, methodIndex, args);
    }

    /**
     * 反射调用自身实例的方法
     *
     * @param methodName 方法名
     * @param paramTypes 方法参数类型
     * @param args       方法参数
     * @return 方法返回值
     */
    public Object invoke(final String methodName, final Class<?>[] paramTypes, final Object... args) {
        // getIndex throws when no method matches both the name and the exact parameter types.
        return invoke(methodAccess.getIndex(methodName, paramTypes), args);
    }

    /**
     * 反射调用自身实例的方法，参数类型取自各参数的实际类型
     *
     * @param methodName 方法名
     * @param args       方法参数
     * @return 方法返回值
     */
    protected Object invoke(final String methodName, final Object... args) {
        // Types come from the runtime classes, so an Integer argument is looked up as Integer, not
        // int, and primitive-parameter methods will not match here.
        final Class<?>[] paramTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument throws NullPointerException here; use the overload that takes
            // explicit paramTypes instead.
            paramTypes[i] = args[i].getClass();
        }
        return invoke(methodName, paramTypes, args);
    }

    /**
     * 反射调用自身实例的方法，按方法名和参数个数查找方法
     *
     * @param methodName 方法名
     * @param args       方法参数
     * @return 方法返回值
     */
    public Object invoke0(final String methodName, final Object... args) {
        // A null varargs array counts as zero arguments; with overloads of equal arity, whichever
        // one the accessor finds first is chosen.
        return invoke(methodAccess.getIndex(methodName, args == null ? 0 : args.length), args);
    }

    /**
     * 通过lambda获取方法名后调用
     *
     * @see ColumnUtil#getSerializedLambda
     */
    private Object invoke_(final Serializable lambda, final Class<?>[] types, final Object... args) {
        // Only the implementing method's name is taken from the lambda; its declaring class is
        // ignored, so the name is resolved against this bean's class.
        return invoke(ColumnUtil.getSerializedLambda(lambda).getImplMethodName(), types, args);
    }

    /**
     * 通过lambda获取方法名后调用
     *
     * @see ColumnUtil#getSerializedLambda
     */
    private Object invoke_(final Serializable lambda, final Object... args) {
        // Parameter types come from the runtime classes of args, with the same boxing and null
        // limits as invoke(String, Object...).
        return invoke(ColumnUtil.getSerializedLambda(lambda).getImplMethodName(), args);
    }

    /**
     * 通过lambda获取方法名后调用
     *
     * @see ColumnUtil#getSerializedLambda
     */
    private Object invoke0_(final Serializable lambda, final Object... args) {
        // Lookup is by name and argument count only, so overloads that differ only in parameter
        // types cannot be told apart.
        return invoke0(ColumnUtil.getSerializedLambda(lambda).getImplMethodName(), args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R> Object invoke0(final F1<R> lambda, final Object... args) {
        // A method reference such as bean::getName supplies the name "getName"; the lambda itself
        // is never executed.
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R> Object invoke(final F1<R> lambda, final Class<?>[] types, final Object... args) {
        // Pass types when several overloads share the name and runtime argument classes would pick
        // the wrong one.
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R> Object invoke(final F1<R> lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1> Object invoke0(final F2<P1> lambda, final Object... args) {
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1> Object invoke(final F2<P1> lambda, final Class<?>[] types, final Object... args) {
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1> Object invoke(final F2<P1> lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public Object invoke0(final F3 lambda, final Object... args) {
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public Object invoke(final F3 lambda, final Class<?>[] types, final Object... args) {
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public Object invoke(final F3 lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1> Object invoke0(final F4<R, P1> lambda, final Object... args) {
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1> Object invoke(final F4<R, P1> lambda, final Class<?>[] types, final Object... args) {
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1> Object invoke(final F4<R, P1> lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1, P2> Object invoke0(final F5<R, P1, P2> lambda, final Object... args) {
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1, P2> Object invoke(final F5<R, P1, P2> lambda, final Class<?>[] types, final Object... args) {
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1, P2> Object invoke(final F5<R, P1, P2> lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1, P2, P3> Object invoke0(final F6<R, P1, P2, P3> lambda, final Object... args) {
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1, P2, P3> Object invoke(final F6<R, P1, P2, P3> lambda, final Class<?>[] types, final Object... args) {
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <R, P1, P2, P3> Object invoke(final F6<R, P1, P2, P3> lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1, P2> Object invoke0(final F7<P1, P2> lambda, final Object... args) {
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1, P2> Object invoke(final F7<P1, P2> lambda, final Class<?>[] types, final Object... args) {
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1, P2> Object invoke(final F7<P1, P2> lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1, P2, P3> Object invoke0(final F8<P1, P2, P3> lambda, final Object... args) {
        return invoke0_(lambda, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param types  通过方法名无法锁定方法的情况再指定参数类型调用
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1, P2, P3> Object invoke(final F8<P1, P2, P3> lambda, final Class<?>[] types, final Object... args) {
        return invoke_(lambda, types, args);
    }

    /**
     * lambda表达式调用
     *
     * @param lambda Lambda对象
     * @param args   方法参数
     * @return 方法返回值
     */
    public <P1, P2, P3> Object invoke(final F8<P1, P2, P3> lambda, final Object... args) {
        return invoke_(lambda, args);
    }

    /**
     * 获取内部的reflectasm方法调用对象
     *
     * @return methodAccess
     */
    public com.esotericsoftware.reflectasm.MethodAccess getMethodAccess() {
        return methodAccess;
    }

    /**
     * 获取指定类的reflectasm方法调用对象，优先从缓存中取
     *
     * @param clazz 指定实例的类
     * @return methodAccess
     */
    public static com.esotericsoftware.reflectasm.MethodAccess getMethodAccess(Class<?> clazz) {
        // The check and the put are not atomic, so two threads may both build an accessor for the
        // same class; the later put wins and both results behave the same.
        com.esotericsoftware.reflectasm.MethodAccess methodAccess = METHOD_ACCESS_CACHE.get(clazz);
        if (null == methodAccess) {
            methodAccess = com.esotericsoftware.reflectasm.MethodAccess.get(clazz);
            // The cache is static and keyed by Class, so each class is held for the lifetime of
            // this class loader.
            METHOD_ACCESS_CACHE.put(clazz, methodAccess);
        }
        return methodAccess;
    }

    /**
     * 可序列化的函数接口，用于通过SerializedLambda获取方法名
     */
    @SuppressWarnings("unused")
    public interface F extends Serializable {
    }

    // The F variants differ only in arity and return type, so a method reference of any shape can
    // be passed; all are Serializable so SerializedLambda can expose the target method name.
    @FunctionalInterface
    public interface F1<R> extends F {
        R get();
    }

    @FunctionalInterface
    public interface F2<P1> extends F {
        void get(P1 p1);
    }

    @FunctionalInterface
    public interface F3 extends F {
        void get();
    }

    @FunctionalInterface
    public interface F4<R, P1> extends F {
        R get(P1 p1);
    }

    @FunctionalInterface
    public interface F5<R, P1, P2> extends F {
        R get(P1 p1, P2 p2);
    }

    @FunctionalInterface
    public interface F6<R, P1, P2, P3> extends F {
        R get(P1 p1, P2 p2, P3 p3);
    }

    @FunctionalInterface
    public interface F7<P1, P2> extends F {
        void get(P1 p1, P2 p2);
    }

    @FunctionalInterface
    public interface F8<P1, P2, P3> extends F {
        void get(P1 p1, P2 p2, P3 p3);
    }

    // F9 and F10 have no invoke overloads; pass them as F1 through F8 shapes or call
    // invoke(String, ...) directly.
    @FunctionalInterface
    public interface F9<P1, P2, P3, P4> extends F {
        void get(P1 p1, P2 p2, P3 p3, P4 p4);
    }

    @FunctionalInterface
    public interface F10<P1, P2, P3, P4, P5> extends F {
        void get(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
    }

}
