package oracle.mapviewer.builder.wizard.bali;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.TitledWizardPage;

/**
 * A wizard page which is able to display a Summary page. <br>
 * The summary text is passed to the constructor and can later be changed by
 * calling setDescription(String). The text is selectable but not editable.
 */
public class WizardSummaryPage extends TitledWizardPage
{

    private JPanel new_content;

    private JLabel summaryLabel;

    private JTextArea textarea;

    private JScrollPane scrollpane;

    private ImageWizardPage wizardPage;

    private static final int GAP = 2;

    /**
     * Constructor User can insert a String containing any text needed for the
     * Summary page.
     * 
     * @param description
     *            The String to put into the Panel for the Summary page.
     * @param img
     *            The Image to display as the left top icon of the wizard page.
     */
    public WizardSummaryPage(String description, Image img)
    {
        // The superclass is set up first, then the components are built, laid out, given their
        // image and filled with text; setImage and setDescription both dereference fields that
        // createComponents assigns.
        super();
        createComponents();
        layoutComponents();
        setImage(img);
        setDescription(description);
    }

    /**
     * creates the components for this particular layout
     */
    private final void createComponents()
    {
        new_content = new JPanel();

        summaryLabel = new JLabel("Summary");
        summaryLabel.setFont(new Font("Dialog", Font.BOLD, 14));

        textarea = new JTextArea();
        textarea.setEditable(false);
        scrollpane = new JScrollPane(textarea);

        // The summary panel becomes the interactive area of a separate ImageWizardPage, and it is
        // that page, not this object, that a wizard adds.
        wizardPage = new ImageWizardPage();
        wizardPage.setInteractiveArea(new_content);

        setTitle("No Title yet");
    }

    /**
     * layous out the components in this page
     */
    private final void layoutComponents()
    {
        new_content.setLayout(new BorderLayout(GAP, GAP));
        new_content.add(summaryLabel, BorderLayout.NORTH);
        new_content.add(scrollpane, BorderLayout.CENTER);

        // The bottom panel is empty; it only takes the SOUTH slot of the content panel.
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        new_content.add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Gets the underlying ImageWizardPage which holds the summary panel as its
     * interactive area, so it can be added to a wizard.
     * 
     * @return ImageWizardPage
     * @see ImageWizardPage#getContent()
     */
    public final ImageWizardPage getWizardPage()
    {
        return wizardPage;
    }

    /**
     * Sets the image in the small top-left corner of the wizard page.<br>
     * Pass this method calls through the underlying image wizard page to it.
     * 
     * @param img
     *            the <code>Image</code> to set into this wizard page.
     * @see ImageWizardPage#setImage(Image)
     */
    @Override
    public final void setImage(Image img)
    {
        // Delegates the image to the wrapped page, so it only works once createComponents has run.
        wizardPage.setImage(img);
    }

    /**
     * Sets the main text in the summary panel.<br>
     * After this method was called it will focus the text area.
     * 
     * @param description
     *            A String containing the text you want the summary text area
     *            to display.
     */
    public final void setDescription(String description)
    {
        textarea.setText(description);
        // deselect old text
        textarea.select(0, 0); // same Position zero so length is also zero.
        // The text area gets focus each time the text is replaced, including the first call from
        // the constructor.
        textarea.requestFocus();
    }
}
