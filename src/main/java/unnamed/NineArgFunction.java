package unnamed;

import kotlin.jvm.internal.FunctionBase;

/**
 * Represents a function with 9 arguments.
 */
public interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends FunctionBase<R>
{
	/**
	 * Invokes this function with specified [p1], [p2], [p3], [p4], [p5], [p6], [p7], [p8] and [p9] arguments.
	 */
	public R invoke(
			P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9);

}
