/*
 * Abstract coroutine job node that is also an Incomplete state, adding nothing.
 */
package k7;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.JobNode;

abstract class s_2 extends JobNode implements Incomplete {
}
