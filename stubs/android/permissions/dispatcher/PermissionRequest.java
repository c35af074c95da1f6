// Stand-in for PermissionsDispatcher's runtime (permissions.dispatcher.PermissionRequest): a
// pending permission request that a rationale dialog lets go on.
package permissions.dispatcher;

public interface PermissionRequest {

	/**
	 * Only proceed() here; the PermissionsDispatcher interface also declares cancel().
	 */
	void proceed();
}
