// Stand-in for PermissionsDispatcher (permissions.dispatcher) @RuntimePermissions: marks a class that asks for
// runtime permissions. No code is generated from it here.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
