package y.anim;

import y.view.Graph2DView;

/**
 * A command that animates a view. execute runs the whole animation before it returns:
 * initAnimation, the frames and disposeAnimation. Frames are skipped when painting falls behind
 * the preferred duration.
 */
public abstract class AnimationCommand
{
	private Graph2DView view;
	private int length;
	private int duration;

	public AnimationCommand(Graph2DView view)
	{
		this.view = view;
	}

	/** Returns the number of animation steps. */
	public int getAnimationLength()
	{
		return length;
	}

	public void setAnimationLength(int frames)
	{
		length = frames;
	}

	/** Sets how long the animation should take, in milliseconds; 0 or less runs it unpaced. */
	public void setPreferredDuration(int millis)
	{
		duration = millis;
	}

	/**
	 * Runs the animation. Each calcNextFrame call advances by a number of steps; these add up to
	 * getAnimationLength, and the view is repainted after each of them.
	 */
	public void execute()
	{
		initAnimation();
		long start = System.currentTimeMillis();
		for (int frame = 0; frame < length;)
		{
			int step = 1;
			if (duration > 0)
			{
				// Steps that are already due are taken at once.
				long due = (System.currentTimeMillis() - start) * length / duration;
				step = (int)Math.max(1, Math.min(due, length) - frame);
			}
			calcNextFrame(frame, step);
			frame += step;
			view.updateView();
			if (duration > 0)
			{
				long wait = start + (long)frame * duration / length - System.currentTimeMillis();
				if (wait > 0)
				{
					try
					{
						Thread.sleep(wait);
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
				}
			}
		}
		disposeAnimation();
	}

	/** Prepares the animation; called first by execute. */
	public abstract void initAnimation();

	/**
	 * Computes the next frame.
	 * @param frame the number of steps done so far
	 * @param length the number of steps this frame advances
	 */
	public abstract void calcNextFrame(int frame, int length);

	/** Cleans up; called last by execute. */
	public abstract void disposeAnimation();

	public abstract void redo();

	public abstract void undo();
}
