/*
 * Lets subclasses create fresh instances of their own runtime class through reflectasm, while
 * inheriting method calls that target the object itself.
 */
package cn.selronia.utils.clazz;

import com.esotericsoftware.reflectasm.ConstructorAccess;

/**
 * 基于reflectasm实现的类操作快捷方式
 */
@SuppressWarnings({"SameParameterValue", "unused"})
public abstract class ClassAccess extends MethodAccess {
    /**
     * reflectasm构造器
     */
    final ConstructorAccess<?> constructorAccess;

    /**
     * 初始化
     */
    protected ClassAccess() {
        // getClass() gives the concrete subclass, so newInstance builds that type rather than this
        // abstract class.
        constructorAccess = ConstructorAccess.get(getClass());
    }

    /**
     * 获取新的实例
     *
     * @param <T> 实例类型
     * @return 新的实例
     */
    @SuppressWarnings("unchecked")
    public <T> T newInstance() {
        // The cast is unchecked, so a wrong T fails only where the caller assigns the result.
        return (T) constructorAccess.newInstance();
    }

    /**
     * 获取ConstructorAccess对象
     *
     * @return ConstructorAccess
     */
    public ConstructorAccess<?> getConstructorAccess() {
        return constructorAccess;
    }

}
