package Cvt.Images;

/**
 * Follows the images of a document.
 */
public interface DocImagesListListener
{
	void fireImageAdded(DocImage img);

	void fireImageRemove(DocImage img);

	void fireImageChanged(DocImage img);

	void fireImageListChanged();
}
