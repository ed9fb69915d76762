/*
 * Demonstrates calling methods on a User instance through a MethodAccess wrapper in three ways: by
 * name with explicit parameter types, by name with only the arguments, and by method reference. It
 * then has Counter, a ClassAccess subclass, invoke its own methods and create new instances. Each
 * step prints its result, and the last one prints the message of the IllegalArgumentException
 * caught when invoking getAge, which User does not declare.
 */
import cn.selronia.utils.clazz.ClassAccess;
import cn.selronia.utils.clazz.MethodAccess;

/**
 * 示例：通过方法名、参数个数和方法引用调用实例方法，以及ClassAccess子类调用自身方法、创建自身实例
 */
public class Example {

    /**
     * 示例实例
     */
    public static class User {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public String greet(final String who, final int times) {
            return name + " greets " + who + " x" + times;
        }
    }

    /**
     * 调用自身方法并创建自身实例的子类
     */
    public static class Counter extends ClassAccess {
        private int count;

        public void add(final Integer n) {
            count += n;
        }

        public int getCount() {
            return count;
        }

        /**
         * 按方法名调用自身方法，参数类型取自各参数的实际类型
         */
        public Object call(final String methodName, final Object... args) {
            return invoke(methodName, args);
        }

        /**
         * 按方法索引调用自身方法
         */
        public Object call(final int methodIndex, final Object... args) {
            return invoke(methodIndex, args);
        }
    }

    public static void main(final String[] args) {
        final User user = new User();
        final MethodAccess access = new MethodAccess(user);

        // The Class array names setName(String) explicitly rather than leaving the parameter types
        // to be taken from the arguments.
        access.invoke("setName", new Class[]{String.class}, "Ann");
        System.out.println("1. by name and types: " + user.getName());

        // invoke0 is given no types, so greet(String, int) is reached from the name and the two
        // arguments even though 2 arrives boxed as an Integer.
        System.out.println("2. by name and count: " + access.invoke0("getName") + ", "
                + access.invoke0("greet", "Cy", 2));

        // The unbound reference User::setName gives only the method name; the user held by access
        // is the receiver.
        access.invoke(User::setName, "Bob");
        final MethodAccess.F5<String, String, Integer> greet = user::greet;
        System.out.println("3. by method reference: " + access.invoke(user::getName) + ", "
                + access.invoke(greet, new Class[]{String.class, int.class}, "Di", 1) + ", "
                + access.invoke0(greet, "Ed", 3));

        final Counter counter = new Counter();
        // 5 is boxed to Integer, and call takes types from the arguments' runtime classes, which
        // is why add takes Integer rather than int.
        counter.call("add", 5);
        // getIndex turns the name into an index, which selects the call(int, Object...) overload.
        System.out.println("4. subclass calls itself: count = "
                + counter.call(counter.getMethodAccess().getIndex("getCount")));

        final Counter made = counter.newInstance();
        System.out.println("5. new instances: " + made.getClass().getSimpleName() + " count = "
                + made.getCount() + ", "
                + counter.getConstructorAccess().newInstance().getClass().getSimpleName());

        // Prints true only if the static lookup returns the very accessor object this instance
        // holds.
        System.out.println("6. one cached accessor per class: "
                + (MethodAccess.getMethodAccess(User.class) == access.getMethodAccess()));

        try {
            access.invoke0("getAge");
        } catch (IllegalArgumentException e) {
            System.out.println("caught: " + e.getMessage());
        }
    }

}
