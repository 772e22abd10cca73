package oracle.bali.ewt.grid;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.bali.ewt.painter.IconPainter;
import oracle.bali.ewt.painter.PaintContext;

/**
 * An implementation of {@link oracle.bali.ewt.painter.Painter} that draws one of two icons,
 * based on the value of the paint data.
 */
public class TwoIconPainter extends IconPainter {

  /**
   * Create a new <code>TwoIconPainter</code> 
   * with the two icons it paints.
   */
  public TwoIconPainter(Icon trueIcon, Icon falseIcon) {
    // The disabled icons start null; the getters then build them from ImageIcon sources when first
    // asked.
    this(trueIcon, falseIcon, null, null);
  }

  /**
   * Create a new <code>TwoIconPainter</code> 
   * with the two icons it paints and their disabled variants.
   */
  public TwoIconPainter(Icon trueIcon, Icon falseIcon, 
                        Icon disabledTrueIcon, Icon disabledFalseIcon) {
    setTrueIcon(trueIcon);
    setFalseIcon(falseIcon);
    setDisabledTrueIcon(disabledTrueIcon);
    setDisabledFalseIcon(disabledFalseIcon);
  }

  /**
   * Get the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>true</code> and PaintState is not set for disabled.
   * This is the default if the <code>paintState</code> is disabled and
   * {@link #getDisabledTrueIcon()} is not set.
   * @return icon painted when the paint data is <code>true</code>
   */
  public Icon getTrueIcon() {
    return _trueIcon;
  }

  /**
   * Set the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>true</code>.
   * @param trueIcon the icon painted when the paintData 
   *  is <code>true</code>
   */
  public void setTrueIcon(Icon trueIcon) {
    this._trueIcon = trueIcon;
  }

  /**
   * Get the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>false</code>
   * @return icon painted when the paint data is <code>false</code>
   */
  public Icon getFalseIcon() {
    return _falseIcon;
  }

  /**
   * Set the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>false</code>
   * @param falseIcon the icon painted when the paint data is <code>false</code>
   */
  public void setFalseIcon(Icon falseIcon) {
    this._falseIcon = falseIcon;
  }

  /**
   * Get the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>true</code> 
   * and the PaintState is disabled.
   * This method will return a disabled ImageIcon based 
   * off of the true icon if not set.
   * @return icon painted when the paint data is <code>true</code>
   */
  public Icon getDisabledTrueIcon() {
    if (_disabledTrueIcon == null) {
      Icon trueIcon = getTrueIcon();
      // Only an ImageIcon can be turned into a disabled image. Any other Icon leaves the field
      // null, and getIconData falls back to the enabled icon.
      if ((trueIcon != null) && (trueIcon instanceof ImageIcon)) {
        Image trueImage = ((ImageIcon) trueIcon).getImage();
        Image disabledTrueImage = ImageUtils.createDisabledImage(trueImage);
        // The result is cached in the field, so later changes to the true icon do not rebuild it
        // unless setDisabledTrueIcon(null) is called.
        _disabledTrueIcon = new ImageIcon(disabledTrueImage);
      }
    }
    return _disabledTrueIcon;
  }

  /**
   * Set the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>true</code> 
   * and the PaintState is disabled.
   * @param disabledTrueIcon the icon painted 
   *        when the paint data is <code>true</code>
   */
  public void setDisabledTrueIcon(Icon disabledTrueIcon) {
    this._disabledTrueIcon = disabledTrueIcon;
  }

  /**
   * Get the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>false</code>
   * and the PaintState is disabled.
   * This method will return a disabled ImageIcon based 
   * off the false icon if not set.
   * @return icon painted when the paint data is <code>false</code>
   */
  public Icon getDisabledFalseIcon() {
    if (_disabledFalseIcon == null) {
      Icon falseIcon = getFalseIcon();
      // The same caching applies: a disabled version is built only from an ImageIcon and is kept
      // until it is reset.
      if ((falseIcon != null) && (falseIcon instanceof ImageIcon)) {
        Image falseImage = ((ImageIcon) falseIcon).getImage();
        Image disabledFalseImage = ImageUtils.createDisabledImage(falseImage);
        _disabledFalseIcon = new ImageIcon(disabledFalseImage);
      }
    }
    return _disabledFalseIcon;
  }

  /**
   * Set the icon painted when the paintData 
   * for {@link #getDataKey()} in {@link PaintContext}
   * is set to <code>false</code>
   * and the PaintState is disabled.
   * @param disabledFalseIcon the icon painted 
   *        when the paint data is <code>false</code>
   */
  public void setDisabledFalseIcon(Icon disabledFalseIcon) {
    this._disabledFalseIcon = disabledFalseIcon;
  }

  /**
   * Return the icon that should be painted by the painter.
   * The icon is chosen by the paint data obtained using 
   * {@link PaintContext#getPaintData(Object)} with 
   * the key obtained from {@link #getDataKey}, and by whether
   * the paint state is disabled.
   * A <code>null</code> return value
   * is legal and causes no icon to be painted.
   * @param context the paint context used to determine 
   *        what the icon painter should paint
   * @return the icon to be painted, or <code>null</code> 
   */
  protected Icon getIconData(PaintContext context) {
    // Any value other than Boolean.TRUE, including null or a non-Boolean, selects the false icons.
    Object value = context.getPaintData(getDataKey());
    // Disabled? (bit 1 of the paint state)
    boolean enabled = ((context.getPaintState() & 1) == 0);
    Icon icon = null;
    if (Boolean.TRUE.equals(value)) {
      if (enabled) {
        icon = getTrueIcon();
      } else {
        icon = getDisabledTrueIcon();
        // Fallback for a true icon that is not an ImageIcon, so something is still painted when
        // disabled.
        if (icon == null)
          icon = getTrueIcon();
      }
    } else {
      if (enabled) {
        icon = getFalseIcon();
      } else {
        icon = getDisabledFalseIcon();
        if (icon == null)
          icon = getFalseIcon();
      }
    }
    return icon;
  }


  // The icon painted when the paintData is true.
  private Icon _trueIcon;
  // The icon painted when the paintData is false.
  private Icon _falseIcon;
  // The icon painted when the paintData is true and the paint state is disabled.
  private Icon _disabledTrueIcon;
  // The icon painted when the paintData is false and the paint state is disabled.
  private Icon _disabledFalseIcon;
}
