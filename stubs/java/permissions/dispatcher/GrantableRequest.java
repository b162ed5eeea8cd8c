/* Stand-in for PermissionsDispatcher's GrantableRequest (no support-library build is served): a call kept until its permission result. */
package permissions.dispatcher;

public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
