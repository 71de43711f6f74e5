/* Study page: marks the chosen answer of each question right or wrong (data-correct="1" is the right one). */
document.addEventListener('click', function (e) {
    var li = e.target.closest('.choices li');
    if (!li) {
        return;
    }
    var items = li.parentNode.children;
    for (var i = 0; i < items.length; i++) {
        items[i].classList.remove('right', 'wrong');
    }
    li.classList.add(li.getAttribute('data-correct') === '1' ? 'right' : 'wrong');
});
