/*
 * Builds a preferences tab that edits the thumbnail settings of one AssetHandlingSet: where
 * thumbnails are taken from, their size, brightness and contrast optimization, and normal or high
 * quality for line art, grayscale and color images. The constructor takes the set from the
 * DefaultView, registers the panel as its PackListener and loads three sample images before laying
 * out the controls. Most controls write to the set directly from their item listeners, but the
 * typed custom size stays in a text field until the PackListener callback prepareToSavePack writes
 * it. A preview shows the sample image for the last touched quality row and a label with the size
 * and a calculated data size, refreshed through checkSizer after each change.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs;

import com.norridex.common.utils.generic.CumulusUtils;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.LayoutHelper;
import com.norridex.common.utils.ui.swing.widgets.NumbersOnlyTextField;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.DefaultView;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.PackListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Tab panel for one asset handling set; it stays registered with that set until destroy is called.
 */
public class Thumbnails extends JPanel implements PackListener
{
	/**
	 * Shared bundle for all labels, the three sample images and the formatted preview text, loaded
	 * from the "preferences" bundle through this class's loader.
	 */
	private static final BundleHelper bundleHelper = 
		BundleHelper.getInstance( Thumbnails.class.getClassLoader(), "preferences" ); 

	/**
	 * Lower and upper bound for the custom thumbnail size, enforced both when the edit field loses
	 * focus and again in prepareToSavePack.
	 */
	private static final int THUMBNAIL_SIZE_MINIMUM	= 32;
	private static final int THUMBNAIL_SIZE_MAXIMUM	= 2048;
	
	/**
	 * Maps a row id to its editable size field; only the custom size row registers one, keyed by
	 * AssetHandlingSet.dataKeys[3], so a capacity of 1 is enough.
	 */
	private Map<Integer, NumbersOnlyTextField> textfieldRegistry = new HashMap<Integer, NumbersOnlyTextField>(1);

	/**
	 * Cached Reference to the AssetHandlingSet
	 */
	private AssetHandlingSet assetHandlingSet;

	/**
	 * Sample images for the preview, one per quality row; imageColor is shown first because
	 * colorMode starts at 2.
	 */
	private ImageIcon imageColor;
	private ImageIcon imageGray;
	private ImageIcon imageLine;

	/**
	 * @param defaultView view providing the asset handling set to edit
	 */
	public Thumbnails(DefaultView defaultView)
	{
		// The set is cached and this panel is registered as its pack listener before any controls
		// are built, so prepareToSavePack can run once the tab exists.
		super();
		this.assetHandlingSet = defaultView.getAssetHandlingSet();

		assetHandlingSet.addPackListener(this);

		// All three icons must be loaded before initComponents, because the preview panel is
		// created from imageColor and the quality listeners swap in the others.
		imageColor = bundleHelper.getImageIconFromBundle(
			"prefs.dialog.assethandlingsets.defaultview.thumbnails.preview.example.color.image"
		);
		imageGray = bundleHelper.getImageIconFromBundle(
			"prefs.dialog.assethandlingsets.defaultview.thumbnails.preview.example.gray.image"
		);
		imageLine = bundleHelper.getImageIconFromBundle(
			"prefs.dialog.assethandlingsets.defaultview.thumbnails.preview.example.line.image"
		);
		
		initComponents();
	}
	
	/**
	 * Enables or disables this panel and all nested components together, including radio buttons,
	 * the check box and the size field.
	 */
	public void setChildsEnabled( boolean value )
	{
		ComponentHelper.setEnabledRecursive( this, value );
	}
	
	private void initComponents()
	{
		setLayout( new BorderLayout() );
		setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5) );
	
		// Placing the content at NORTH keeps it at its preferred height instead of stretching it
		// to fill the tab.
		add( createCumulusApplicationDisplayPanel(), BorderLayout.NORTH );
	}

	@SuppressWarnings("serial")
	private JPanel createCumulusApplicationDisplayPanel()
	{
		// Two columns in one grid bag: the left holds the source, size, optimize and quality
		// groups stacked vertically, the right holds the preview.
		JPanel content = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
				content.setLayout( gbl );

			JPanel panelLeft = new JPanel();

			panelLeft.setLayout( new BoxLayout( panelLeft, BoxLayout.Y_AXIS ) );

			JPanel panelRight = new JPanel();
				panelRight.setLayout( new BoxLayout( panelRight, BoxLayout.Y_AXIS ) );

			JPanel createFrom;
			createFrom = new JPanel( new GridLayout( 3, 1 ) );
				// The three source buttons map to codes 0, 1 and 2 of getCreateThumbnailFrom, and
				// each starts selected only when its code matches the stored value.
				final JRadioButton storedWhenAvailable = new JRadioButton(
					bundleHelper.getStringFromBundle( 
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.createfrom.storedwhenavailable.label", false 
					), assetHandlingSet.getCreateThumbnailFrom() == 0 );
				final JRadioButton storedIfLargeEnough = new JRadioButton(
					bundleHelper.getStringFromBundle( 
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.createfrom.storediflargeenough.label", false 
					), assetHandlingSet.getCreateThumbnailFrom() == 1 );
				final JRadioButton entireAsset = new JRadioButton(
					bundleHelper.getStringFromBundle( 
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.createfrom.entireasset.label", false 
					), assetHandlingSet.getCreateThumbnailFrom() == 2 );
				final ButtonGroup buttonGroup = new ButtonGroup();
					buttonGroup.add( storedWhenAvailable );
					buttonGroup.add( storedIfLargeEnough );
					buttonGroup.add( entireAsset );
				createFrom.add( storedWhenAvailable );
				createFrom.add( storedIfLargeEnough );
				createFrom.add( entireAsset );
				createFrom.setBorder( BorderFactory.createTitledBorder(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.createfrom.border.label", false 
				) ) );

			panelLeft.add( createFrom );

			// stores the selected thumbnail source
			ItemListener createThumbnailItemListener = new ItemListener()
			{
				// Radio buttons fire this for both the deselected and the newly selected button,
				// so the code is rebuilt from the current selection rather than from the event
				// source.
				public void itemStateChanged( ItemEvent e )
				{
					// Falls back to 0 when neither of the other two is selected, so
					// storedWhenAvailable needs no explicit test.
					int selection = 0;
					if( storedIfLargeEnough.isSelected() )
						selection = 1;
					else
					if( entireAsset.isSelected() )
						selection = 2;

					// Skips the write when the code is unchanged, which is the case for the second
					// of the two events fired on each switch.
					if( selection != assetHandlingSet.getCreateThumbnailFrom() )
						assetHandlingSet.setCreateThumbnailFrom( selection );
				}
			};
			storedWhenAvailable.addItemListener( createThumbnailItemListener );
			storedIfLargeEnough.addItemListener( createThumbnailItemListener );
			entireAsset.addItemListener( createThumbnailItemListener );
			
			JPanel thumbnailSizeContainer = new JPanel( new BorderLayout() );
			JPanel thumbnailSize = new JPanel();
				GridBagLayout gblThumb = new GridBagLayout();
				GridBagConstraints gbcThumb = new GridBagConstraints();
					thumbnailSize.setLayout( gblThumb );
					thumbnailSize.setBorder(
						BorderFactory.createEmptyBorder( 0, 0, 5, 0)
					);
					
			ButtonGroup thumbnailSizeGroup = new ButtonGroup();
			// The array index doubles as the stored size code: 0 small, 1 medium, 2 large, 3
			// other; the size listener passes the index straight to setThumbnailSize.
			final JRadioButton[] rbs = new JRadioButton[ 4 ];
			
			// Fixed rows show a static pixel value; the id 0 is unused for them because only
			// editable rows are registered.
			rbs[ 0 ] = createThumbnailSizeSinglePanel(
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.small.label", false 
				), true, 0, 64,
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.small.pixels.label", false 
				), thumbnailSize, 0, gblThumb, gbcThumb, thumbnailSizeGroup,
				assetHandlingSet.getThumbnailSize() == 0 );
			rbs[ 1 ] = createThumbnailSizeSinglePanel(
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.medium.label", false 
				), true, 0, 128,
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.medium.pixels.label", false 
				), thumbnailSize, 1, gblThumb, gbcThumb, thumbnailSizeGroup,
				assetHandlingSet.getThumbnailSize() == 1 );
			rbs[ 2 ] = createThumbnailSizeSinglePanel(
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.large.label", false 
				), true, 0, 256,
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.large.pixels.label", false 
				), thumbnailSize, 2, gblThumb, gbcThumb, thumbnailSizeGroup,
				assetHandlingSet.getThumbnailSize() == 2 );
			// The custom row is editable, starts from getThumbnailSizeOther, and uses dataKeys[3]
			// as its id so checkSizer and prepareToSavePack can find the field again.
			rbs[ 3 ] = createThumbnailSizeSinglePanel(
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.other.label", false 
				), false, AssetHandlingSet.dataKeys[ 3 ], assetHandlingSet.getThumbnailSizeOther(),
				bundleHelper.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.other.pixels.label", false 
				), thumbnailSize, 3, gblThumb, gbcThumb, thumbnailSizeGroup,
				assetHandlingSet.getThumbnailSize() == 3 );
			
			thumbnailSizeContainer.add( thumbnailSize, BorderLayout.WEST );
			thumbnailSizeContainer.setBorder(
				BorderFactory.createTitledBorder(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.size.border.label", false 
					)
				)
			);
	 
			panelLeft.add( thumbnailSizeContainer );
 
			// add optimize panel
			JPanel optimizeBrightnessAndContrast = new JPanel( new GridLayout( 1,1 ) );
				// Starts checked from getOptimizeThumbnail; its listener, added later, writes the
				// new state back and refreshes the preview label.
				final JCheckBox optimizeBrighCont = new JCheckBox(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.optimize.label", false
					), assetHandlingSet.getOptimizeThumbnail() );
				optimizeBrightnessAndContrast.add( optimizeBrighCont );
				optimizeBrightnessAndContrast.setBorder( 
					BorderFactory.createTitledBorder( 
						bundleHelper.getStringFromBundle( 
							"prefs.dialog.assethandlingsets.defaultview.thumbnails.optimize.border.label", false
						)
					) 
				);

			panelLeft.add( optimizeBrightnessAndContrast );
			
			JPanel thumbnailQualiContainer = new JPanel( new BorderLayout() );
			JPanel thumbnailQuali = new JPanel();
			GridBagLayout gblQual = new GridBagLayout();
			GridBagConstraints gbcQual = new GridBagConstraints();
				thumbnailQuali.setLayout( gblQual );
				
			// Each quality row has its own button group, so line art, grayscale and color each
			// keep one normal or high choice independently.
			ButtonGroup thumbnailQualLineartGroup = new ButtonGroup();
			ButtonGroup thumbnailQualGrayscaleGroup = new ButtonGroup();
			ButtonGroup thumbnailQualColorGroup = new ButtonGroup();
			
			// These buttons have no text; the column headers normal and high placed in row 0 of
			// the grid label them.
			final JRadioButton lineartNormal = 
				new JRadioButton( "", assetHandlingSet.getThumbnailQualityLineArt() == 0 );
			final JRadioButton lineartHigh = 
				new JRadioButton( "", assetHandlingSet.getThumbnailQualityLineArt() == 1 );
				thumbnailQualLineartGroup.add( lineartNormal );
				thumbnailQualLineartGroup.add( lineartHigh );
			final JRadioButton grayNormal = 
				new JRadioButton( "", assetHandlingSet.getThumbnailQualityGrayscale() == 0 );
			final JRadioButton grayHigh = 
				new JRadioButton( "", assetHandlingSet.getThumbnailQualityGrayscale() == 1 );
				thumbnailQualGrayscaleGroup.add( grayNormal );
				thumbnailQualGrayscaleGroup.add( grayHigh );
			final JRadioButton colorNormal = 
				new JRadioButton( "", assetHandlingSet.getThumbnailQualityColor() == 0 );
			final JRadioButton colorHigh = 
				new JRadioButton( "", assetHandlingSet.getThumbnailQualityColor() == 1 );
				thumbnailQualColorGroup.add( colorNormal );
				thumbnailQualColorGroup.add( colorHigh );
				
			// The preview starts in color mode, so the high quality flag is seeded from the color
			// setting to match colorMode's initial value of 2.
			highQual = assetHandlingSet.getThumbnailQualityColor() == 1; 	
			// Row 0 holds the normal and high headers in columns 1 and 2; rows 1 to 3 hold line
			// art, grayscale and color with their label in column 0.
			LayoutHelper.setGridBagConstraintsAndAdd(
				thumbnailQuali,
				new JLabel(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.quality.normal.label", false
					)
				), 
				gblQual, gbcQual, new Insets( 0, 20, 0, 0 ),
				1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
				);
			LayoutHelper.setGridBagConstraintsAndAdd(
				thumbnailQuali,
				new JLabel(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.quality.high.label", false
					)
				), 
				gblQual, gbcQual, new Insets( 0, 20, 0, 0 ),
				2, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
				);
			LayoutHelper.setGridBagConstraintsAndAdd(
				thumbnailQuali,
				new JLabel(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.quality.lineart.label", false
					)
				), 
				gblQual, gbcQual, new Insets( 0, 5, 0, 0 ),
				0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1D, 1D 
				);
			LayoutHelper.setGridBagConstraintsAndAdd(
				thumbnailQuali,
				new JLabel(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.quality.grayscale.label", false
					)
				), 
				gblQual, gbcQual, new Insets( 0, 5, 0, 0 ),
				0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1D, 1D 
				);
			LayoutHelper.setGridBagConstraintsAndAdd(
				thumbnailQuali,
				new JLabel(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.quality.color.label", false
					)
				), 
				gblQual, gbcQual, new Insets( 0, 5, 0, 0 ),
				0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1D, 1D 
				);
			
			// The normal buttons get an extra 5 pixels of left inset, 25 instead of the headers'
			// 20.
			LayoutHelper.setGridBagConstraintsAndAdd(
				thumbnailQuali, 
				lineartNormal, gblQual, gbcQual, new Insets( 0, 25, 0, 0 ), 
				1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
			);
			LayoutHelper.setGridBagConstraintsAndAdd( 
				thumbnailQuali, 
				lineartHigh, gblQual, gbcQual, new Insets( 0, 20, 0, 0 ), 
				2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
			);
			
			LayoutHelper.setGridBagConstraintsAndAdd( 
				thumbnailQuali, 
				grayNormal, gblQual, gbcQual, new Insets( 0, 25, 0, 0 ), 
				1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
			);
			LayoutHelper.setGridBagConstraintsAndAdd( 
				thumbnailQuali, 
				grayHigh, gblQual, gbcQual, new Insets( 0, 20, 0, 0 ), 
				2, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
			);
			
			LayoutHelper.setGridBagConstraintsAndAdd( 
				thumbnailQuali, 
				colorNormal, gblQual, gbcQual, new Insets( 0, 25, 0, 0 ), 
				1, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
			);
			LayoutHelper.setGridBagConstraintsAndAdd( 
				thumbnailQuali, 
				colorHigh, gblQual, gbcQual, new Insets( 0, 20, 0, 0 ), 
				2, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1D, 1D 
			);
	
	
			thumbnailQualiContainer.add( thumbnailQuali, BorderLayout.WEST );
			thumbnailQualiContainer.setBorder(
				BorderFactory.createTitledBorder(
					bundleHelper.getStringFromBundle(
						"prefs.dialog.assethandlingsets.defaultview.thumbnails.quality.border.label", false 
							)
						)
					);
	 
			panelLeft.add( thumbnailQualiContainer );
 
                // add preview panel
                JPanel previewDisplay = new JPanel();
                GridBagLayout gblPreview = new GridBagLayout();
                final GridBagConstraints gbcPreview = new GridBagConstraints();
				previewDisplay.setLayout( gblPreview );

			// Starts with the color sample so it matches colorMode 2; the quality listeners swap
			// the image later.
			final ImagePanel imagePanel = new ImagePanel( imageColor.getImage() );
			imagePanel.setBorder(
				BorderFactory.createLoweredBevelBorder()
			);

			// Left empty here and filled by the checkSizer call at the end of this method, once
			// all controls it reads exist.
			final JLabel thumbnailSizeLabel = new JLabel( "");
			
			LayoutHelper.setGridBagConstraintsAndAdd( previewDisplay,
				thumbnailSizeLabel,
				gblPreview, gbcPreview, new Insets( 0, 5, 0, 0 ), 
				0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1D, 1D 
			);

			LayoutHelper.setGridBagConstraintsAndAdd( previewDisplay,
				imagePanel,
				gblPreview, gbcPreview, new Insets( 5, 5, 5, 5 ), 
				0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 1D, 1D 
			);
		previewDisplay.setBorder( BorderFactory.createTitledBorder(
			bundleHelper.getStringFromBundle(
				"prefs.dialog.assethandlingsets.defaultview.thumbnails.preview.border.label", false
	) ) );    

			panelRight.add( previewDisplay );
		// Left column goes in grid column 0, and the preview column goes in column 1 with a 5
		// pixel gap.
		LayoutHelper.setGridBagConstraintsAndAdd( content,
			panelLeft,
			gbl, gbc, new Insets( 0, 0, 0, 0 ), 
			0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1D, 1D 
		);
		LayoutHelper.setGridBagConstraintsAndAdd( content,
			panelRight,
			gbl, gbc, new Insets( 0, 5, 0, 0 ), 
			1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1D, 1D 
		);
		// add listeners for size and quality panels
		ItemListener thumbnailSizeItemListener = new ItemListener()
		{
			// Fires on both deselect and select; scanning for the selected button ignores the
			// deselect event's source and breaks after the first hit, since the group allows only
			// one selection.
			public void itemStateChanged( ItemEvent e )
			{
				for( int i = 0; i < rbs.length; i++ )
				{
					JRadioButton rb = rbs[ i ];
					if( rb.isSelected() )
					{
						assetHandlingSet.setThumbnailSize( i );
						thumbnailSizeLabel.setText( checkSizer( rbs, optimizeBrighCont ) );
						break;
					}
				}
			}
		};
		for( JRadioButton rb : rbs )
			rb.addItemListener( thumbnailSizeItemListener );
		
		optimizeBrighCont.addItemListener( new ItemListener(){
			public void itemStateChanged( ItemEvent e )
			{
				assetHandlingSet.setOptimizeThumbnail( optimizeBrighCont.isSelected() );
				thumbnailSizeLabel.setText( checkSizer( rbs, optimizeBrighCont ) );
			}
		} );

		// Any change in the line art row switches the preview to the line art sample and sets
		// colorMode 0 before the label is recalculated, so the label reflects the row last
		// touched, not all three rows.
		ItemListener lineartItemListener = new ItemListener() { 
			public void itemStateChanged( ItemEvent e )
			{
				// Normal maps to quality code 0 and high to 1, the same codes used when the
				// buttons were preselected.
				assetHandlingSet.setThumbnailQualityLineArt( lineartNormal.isSelected() ? 0 : 1 );
				imagePanel.setImage( imageLine.getImage() );
				highQual = lineartHigh.isSelected();
				colorMode = 0;
				thumbnailSizeLabel.setText( checkSizer( rbs, optimizeBrighCont ) );
			}
		};
		lineartNormal.addItemListener( lineartItemListener );
		lineartHigh.addItemListener( lineartItemListener );
		
		// Same pattern for grayscale, which sets colorMode 1.
		ItemListener grayItemListener = new ItemListener() { 
			public void itemStateChanged( ItemEvent e )
			{
				assetHandlingSet.setThumbnailQualityGrayscale( grayNormal.isSelected() ? 0 : 1);
				imagePanel.setImage( imageGray.getImage() );
				highQual = grayHigh.isSelected();
				colorMode = 1;
				thumbnailSizeLabel.setText( checkSizer( rbs, optimizeBrighCont ) );
			}
		};
		grayNormal.addItemListener( grayItemListener );
		grayHigh.addItemListener( grayItemListener );

		// Same pattern for color, which sets colorMode 2, the starting mode.
		ItemListener colorItemListener = new ItemListener() { 
			public void itemStateChanged( ItemEvent e )
			{
				assetHandlingSet.setThumbnailQualityColor( colorNormal.isSelected() ? 0 : 1 );
				imagePanel.setImage( imageColor.getImage() );
				highQual = colorHigh.isSelected();
				colorMode = 2;
				thumbnailSizeLabel.setText( checkSizer( rbs, optimizeBrighCont ) );
			}
		};
		colorNormal.addItemListener( colorItemListener );
		colorHigh.addItemListener( colorItemListener );
		// Fills the label once at build time, since no listener has fired yet.
		thumbnailSizeLabel.setText( checkSizer( rbs, optimizeBrighCont ) );
		
		return content;
	}
	
	
	/**
	 * Preview state shared with checkSizer: colorMode is 0 for line art, 1 for grayscale and 2 for
	 * color, and highQual holds the high choice of the row last changed.
	 */
	int colorMode = 2;
	boolean highQual = false;
	/**
	 * Formats the preview text from the selected size and its calculated data size; it reads rbs,
	 * the check box, the custom size field and the two fields above, so all must be set up first.
	 */
	private String checkSizer( JRadioButton[] rbs, JCheckBox optimizeBrighCont )
	{
		// Picks 64, 128 or 256 for the fixed rows and otherwise reads the custom field, for
		// example 500 when "other" is selected and 500 is typed; the field is found by the same
		// dataKeys[3] id it was registered with.
		int size = rbs[ 0 ].isSelected() ? 64 : rbs[ 1 ].isSelected() ? 128 : rbs[ 2 ].isSelected() ? 256 : 
			textfieldRegistry.get( Integer.valueOf( AssetHandlingSet.dataKeys[ 3 ] ) ).getValue(); 
			
		boolean optimized = optimizeBrighCont.isSelected();
		
		int calculatedImageSize = 0;
		// Any error from the calculation is turned into -1, so the label still shows, with -1 as
		// the computed size.
		try {
			calculatedImageSize = 
				CumulusUtils.calculatePictureDataSize( size, colorMode, highQual, optimized );
		} catch (Throwable e ) { 
			calculatedImageSize = -1;
		}
		// The message gets two arguments: the size in pixels and the calculated value.
		return bundleHelper.getStringFromBundle( "prefs.dialog.assethandlingsets.defaultview.thumbnails.preview.example.calc.label", false,
			new Object[]{ Integer.valueOf( size ), Integer.valueOf( calculatedImageSize ) } 
		);
	}
	
	/**
	 * Adds one size row at grid row y, with the radio button in column 0, a fixed value label or
	 * an edit field in column 1 and the suffix label in column 2, and returns the radio button so
	 * the caller can collect it.
	 */
	@SuppressWarnings("serial")
	private JRadioButton createThumbnailSizeSinglePanel(
		String name, 
		boolean staticValue, 
		final int id, 
		int sizeValue,
		String labelSuffix,
		JPanel panel, 
		int y,
		GridBagLayout gbl,
		GridBagConstraints gbc,
		ButtonGroup radioButtonGroup, boolean isSelected
	)
	{
			final JRadioButton radiob = new JRadioButton( name, isSelected );
				radioButtonGroup.add( radiob );
			LayoutHelper.setGridBagConstraintsAndAdd( panel,
				radiob,
				gbl, gbc, new Insets( 0, 0, 0, 0 ),
				0, y, 1, 1, 0, GridBagConstraints.WEST, 0D, 1D 
			);

			if( staticValue )
			{
				LayoutHelper.setGridBagConstraintsAndAdd( panel,
					new JLabel(String.valueOf(sizeValue)),
					gbl, gbc, new Insets( 0, 3, 0, 0 ),
					1, y, 1, 1, 0, GridBagConstraints.WEST, 0D, 1D 
				);
			}
			else
			{
				// The field is created 4 columns wide, enough for the largest allowed value of
				// 2048.
				final NumbersOnlyTextField editField = new NumbersOnlyTextField( sizeValue, 4 );
					editField.addFocusListener( new FocusAdapter() {
						@Override
						public void focusLost( FocusEvent e )
						{
							// Clamps typed values when the field loses focus; for example 10
							// becomes 32 and 5000 becomes 2048, while 500 is left as is.
							int value = editField.getValue();
							if( value < THUMBNAIL_SIZE_MINIMUM )
								editField.setValue( THUMBNAIL_SIZE_MINIMUM );
							else
							if( value > THUMBNAIL_SIZE_MAXIMUM )
								editField.setValue( THUMBNAIL_SIZE_MAXIMUM );
						}
					} );
					// Registers under the caller's id so the value can be looked up later without
					// holding the field elsewhere.
					textfieldRegistry.put( Integer.valueOf( id ), editField );
				
				LayoutHelper.setGridBagConstraintsAndAdd( panel,
					editField,
					gbl, gbc, new Insets( 0, 0, 0, 0 ),
					1, y, 1, 1, 0, GridBagConstraints.WEST, 0D, 1D 
				);

				// The field can only be edited while its own radio button is selected; the
				// listener runs on both select and deselect and mirrors the current state.
				radiob.addItemListener( new ItemListener() { 
					public void itemStateChanged( ItemEvent e ) 
					{
						editField.setEnabled( radiob.isSelected() );
						editField.setEditable( radiob.isSelected() );
					}
				} );
				// Sets the starting state directly, since the item listener only reacts to later
				// changes.
				editField.setEnabled( isSelected );
				editField.setEditable( isSelected );
			}
			
			LayoutHelper.setGridBagConstraintsAndAdd( panel,
				new JLabel( labelSuffix ),
				gbl, gbc, new Insets( 0, 5, 0, 0 ),
				2, y, 1, 1, 0, GridBagConstraints.WEST, 0D, 1D 
			);
		return radiob;
	}
	
	/**
	 * Unregisters from the set so it stops calling back into this panel, then drops all child
	 * components; the panel is not meant to be used after this.
	 */
	public void destroy()
	{
		assetHandlingSet.removePackListener( this );
		removeAll();
	}

	
	/**
	 * Draws one image at its natural size at the top left corner, used as the preview thumbnail.
	 */
	class ImagePanel extends JPanel
	{
		Image image;
		public ImagePanel( Image image )
		{
			this.image = image;
		}
		
		/**
		 * Revalidates as well as repaints because the preferred size follows the image, and the
		 * sample images may differ in size.
		 */
		public void setImage( Image image )
		{
			this.image = image;
			revalidate();
			repaint();
		}
		@Override
		public void paintComponent( Graphics g )
		{
			super.paintComponent( g );
			g.drawImage( image, 0, 0, this );
		}
		@Override
		public Dimension getPreferredSize()
		{
			// Uses the image's own width and height, reported with this panel as observer.
			return new Dimension( image.getWidth( this ), image.getHeight( this ) );
		}
		@Override
		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}
	}

	/**
	 * Writes the custom size into the set, clamped to 32 to 2048 again here so a value typed while
	 * the field still has focus is also kept in range; the set is only updated when the value
	 * differs.
	 */
	public void prepareToSavePack()
	{
		for( Map.Entry<Integer, NumbersOnlyTextField> entry : textfieldRegistry.entrySet() )
		{
			Integer key = entry.getKey();
			NumbersOnlyTextField comp = entry.getValue();
			int keyValue = key.intValue();
			int value = comp.getValue();
			// Only the entry keyed by dataKeys[3] is handled; it is the only entry this class ever
			// registers.
			if( keyValue == AssetHandlingSet.dataKeys[ 3 ] )
			{
				if( value < THUMBNAIL_SIZE_MINIMUM )
					value = THUMBNAIL_SIZE_MINIMUM;
				else if( value > THUMBNAIL_SIZE_MAXIMUM )
					value = THUMBNAIL_SIZE_MAXIMUM;
				if( assetHandlingSet.getThumbnailSizeOther() != value )
					assetHandlingSet.setThumbnailSizeOther( value );
			}
		}
	}

	/**
	 * Nothing to do after saving: the other settings are written to the set as soon as their
	 * controls change.
	 */
	public void packSaved()
	{
	}
}
