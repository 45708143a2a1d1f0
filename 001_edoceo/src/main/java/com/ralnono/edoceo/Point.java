package com.ralnono.edoceo;

/**
 * Point with integer coordinates: an image-map vertex or a width/height pair. The values are
 * written as they are into HTML coordinates and sizes.
 */
public class Point
{
	public int x;
	public int y;

	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
