package y.view;

/**
 * Constants of the 2D views.
 */
public interface View2DConstants
{
}
