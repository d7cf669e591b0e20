class Point
{
	int x;
	int y;
       	int attr;
       	int type;
	boolean alive;

// Constructor: creates a point from absolute coordinates
	Point(int nx, int ny)
	{
	  x=nx;
	  y=ny;
	}
}
