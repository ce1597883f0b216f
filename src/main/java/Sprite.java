/*
 * Abstract base for game objects with an update step and a paint step, plus two independent flags,
 * visible and enabled, that callers query and toggle singly or together through start and stop.
 */
import java.awt.Graphics;

abstract class Sprite
{
	protected boolean visible;
	protected boolean enabled;

	/**
	 * New sprites begin hidden and disabled and stay so until start or the setters turn them on.
	 */
	public Sprite()
	{
    	hide();
		deactive();
	}

	abstract void update();

	abstract void paint(Graphics g);

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void show()
	{
		visible = true;
	}

	public void hide()
	{
		visible = false;
	}

	public void setVisible(boolean visi)
	{
		visible = visi;
	}

	public void active()
	{
		enabled = true;
	}

	public void deactive()
	{
		enabled = false;
	}

	public void setEnabled(boolean enab)
	{
		enabled = enab;
	}

	public void stop()
	{
		hide();
		deactive();
	}

	public void start()
	{
		show();
		active();
	}

};
