/*
 * Unit tests for MethodAccess and ClassAccess. Each test builds its own target and checks one way
 * of invoking methods: by name and types, by name and argument count, through method references,
 * or from a subclass calling itself. Other tests cover ClassAccess creating new instances, one
 * cached accessor being shared per class, and the IllegalArgumentException thrown when no method
 * matches. User overloads greet, so a lookup by arguments has to choose between the one-parameter
 * and two-parameter versions.
 */
package cn.selronia.utils.clazz;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

/**
 * MethodAccess与ClassAccess的测试
 */
public class MethodAccessTest {

    /**
     * 测试用实例
     */
    public static class User {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String greet(final String who) {
            return "Hi " + who;
        }

        public String greet(final String who, final int times) {
            return name + ": Hi " + who + " x" + times;
        }
    }

    /**
     * 调用自身方法的子类
     */
    public static class Greeter extends MethodAccess {
        /**
         * Starts as "" so that the first append gives "ab" rather than "nullab".
         */
        private String text = "";

        public void append(final String part) {
            text += part;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * 可以创建自身实例的子类
     */
    public static class Point extends ClassAccess {
        /**
         * The initializer value 7 lets the test tell that a created instance ran its field
         * initializer.
         */
        public int x = 7;
    }

    /**
     * 按方法名和参数类型调用
     */
    @Test
    public void invokesByNameAndTypes() {
        final User user = new User();
        new MethodAccess(user).invoke("setName", new Class[]{String.class}, "Ann");
        assertEquals("Ann", user.getName());
    }

    /**
     * 按方法名和参数个数调用，null参数数组视为无参数
     */
    @Test
    public void invokesByNameAndCount() {
        final User user = new User();
        user.setName("Ann");
        final MethodAccess access = new MethodAccess(user);
        assertEquals("Ann", access.invoke0("getName"));
        // Two arguments select the two-parameter greet, which also reads the name set above.
        assertEquals("Ann: Hi Cy x2", access.invoke0("greet", "Cy", 2));
        // The cast passes a null array instead of a one-element array holding null.
        assertEquals("Ann", access.invoke0("getName", (Object[]) null));
    }

    /**
     * 通过方法引用取方法名后调用
     */
    @Test
    public void invokesThroughMethodReferences() {
        final User user = new User();
        final MethodAccess access = new MethodAccess(user);
        access.invoke(User::setName, "Bob");
        assertEquals("Bob", access.invoke(user::getName));
        final MethodAccess.F5<String, String, Integer> greet = user::greet;
        // int.class matches greet's primitive parameter; Integer.class would not.
        final Class<?>[] types = {String.class, int.class};
        assertEquals("Bob: Hi Cy x1", access.invoke(greet, types, "Cy", 1));
        assertEquals("Bob: Hi Di x2", access.invoke0(greet, "Di", 2));
    }

    /**
     * 子类按方法名和按索引调用自身方法
     */
    @Test
    public void subclassInvokesItself() {
        final Greeter greeter = new Greeter();
        // Greeter is built without a separate target, so invoke runs on the greeter itself.
        greeter.invoke("append", "ab");
        assertEquals("ab", greeter.invoke(greeter.getMethodAccess().getIndex("getText")));
    }

    /**
     * ClassAccess子类创建自身的新实例
     */
    @Test
    public void classAccessMakesNewInstances() {
        final Point point = new Point();
        final Point made = point.newInstance();
        // A different object must come back, not the receiver.
        assertNotSame(point, made);
        assertEquals(7, made.x);
        assertSame(Point.class, point.getConstructorAccess().newInstance().getClass());
    }

    /**
     * 每个类共用一个缓存的reflectasm方法调用对象
     */
    @Test
    public void cachesOneAccessorPerClass() {
        final MethodAccess access = new MethodAccess(new User());
        // assertSame checks identity, so an equal but separately built accessor would fail.
        assertSame(MethodAccess.getMethodAccess(User.class), access.getMethodAccess());
    }

    /**
     * 找不到方法时抛出异常：名称或类型不符，或运行时的Integer类型不匹配int参数
     */
    @Test
    public void rejectsMethodsThatDoNotMatch() {
        final User user = new User();
        final MethodAccess access = new MethodAccess(user);
        final MethodAccess.F5<String, String, Integer> greet = user::greet;
        assertThrows(IllegalArgumentException.class,
                () -> access.invoke("setName", new Class[]{Integer.class}, 1));
        // With no types given, the runtime Integer of 2 is compared against greet's int parameter
        // and does not match.
        assertThrows(IllegalArgumentException.class, () -> access.invoke(greet, "Cy", 2));
    }

}
