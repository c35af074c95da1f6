// Stand-in for PermissionsDispatcher's runtime (permissions.dispatcher), which is not served:
// only the request a rationale dialog hands on, with the one member the app calls.
package permissions.dispatcher;

/** A pending permission request; proceed() asks the user for the permission again. */
public interface PermissionRequest {

	void proceed();
}
