/**
 * Holds a rectangle as four edge coordinates plus a hit flag.
 */
class Rect
{
	int left;
	int top;
	int right;
       	int bottom;
	/**
	 * The constructor does not set this, so it starts false.
	 */
	boolean hit;

// Constructor
	Rect(int l, int t, int r, int b)
	{
	  left=l;
	  top=t;
	  right=r;
	  bottom=b;
        }
}
